/*
 * Replies with a null result for every response, whatever its status, for requests that return no
 * data.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;

public class EmptyResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        reply(response, null);
    }
}
