/*
 * Accepts any response and does nothing, so no callback ever fires.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;

public class NoOpHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse baseResponse) {

    }
}
