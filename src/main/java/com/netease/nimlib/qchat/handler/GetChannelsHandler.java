/*
 * Forwards the channel list from a batch channel query to the callback as a result, or a null
 * result when the reply is not HTTP OK.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsResult;

public class GetChannelsHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetChannelsResponse response = (QChatGetChannelsResponse) baseResponse;

        callback(baseResponse, new QChatGetChannelsResult(response.getItems()));
    }
}
