/*
 * Ignores every response it receives; requests routed here are never completed by it.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;

public class EmptyHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        // 不处理回包
    }
}
