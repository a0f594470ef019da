package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.ThreadMessagesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;

public class GetThreadMessagesResponseHandler extends BaseResponseHandler {
    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }

        ThreadMessagesResponse resp = (ThreadMessagesResponse) response;

        dispatchResult(response, new QChatGetThreadMessagesResult(resp.getMessage(),
                resp.getThreadInfo(), resp.getMessages()));
    }
}
