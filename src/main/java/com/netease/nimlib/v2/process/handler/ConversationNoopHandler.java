/*
 * Calls complete with null for failed responses only; a response with an OK status falls through,
 * and the method returns without completing.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;

public class ConversationNoopHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        // 只处理异常，成功不用处理
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
    }
}
