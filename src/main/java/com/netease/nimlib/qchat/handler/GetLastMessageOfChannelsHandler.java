/*
 * Wraps the latest-message items of several channels in a result for the callback, or reports a
 * reply that is not HTTP OK with a null result.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetLastMessageOfChannelsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetLastMessageOfChannelsResult;

/**
 * 获取多个子频道内下的最新消息的返回结果的处理类
 */

public class GetLastMessageOfChannelsHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        // The cast expects exactly this response type; any other type throws ClassCastException
        // here.
        QChatGetLastMessageOfChannelsResponse response = (QChatGetLastMessageOfChannelsResponse) baseResponse;
        callback(baseResponse, new QChatGetLastMessageOfChannelsResult(response.getItems()));
    }
}
