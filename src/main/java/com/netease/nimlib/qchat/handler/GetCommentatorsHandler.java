/*
 * Converts a commentator query reply into a result carrying the items, the has-more flag, a cursor
 * and a total, and returns it through the callback; a reply that is not HTTP OK produces a null
 * result.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetCommentatorsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetCommentatorsResult;

public class GetCommentatorsHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetCommentatorsResponse response = (QChatGetCommentatorsResponse) baseResponse;
        // Items come first here, unlike the page results that start with the paging flag.
        QChatGetCommentatorsResult result = new QChatGetCommentatorsResult(
                response.getItems(),
                response.getHasMore(),
                response.getCursor(),
                response.getTotal()
        );
        // Paging here uses a cursor and a total rather than the next time tag used by the channel
        // page handlers.
        callback(baseResponse, result);
    }
}
