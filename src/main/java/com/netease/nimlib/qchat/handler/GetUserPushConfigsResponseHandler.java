package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatGetUserPushConfigsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetUserPushConfigsResult;

/**
 * 推送配置查询
 */
public class GetUserPushConfigsResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        QChatGetUserPushConfigsResponse resp = (QChatGetUserPushConfigsResponse) response;
        dispatchResult(response, new QChatGetUserPushConfigsResult(resp.getUserPushConfigs()));
    }
}
