package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatAddChannelRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelRoleResult;

/**
 *  为频道添加身份组
 */
public class AddChannelRoleResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        QChatAddChannelRoleResponse resp = (QChatAddChannelRoleResponse) response;
        dispatchResult(response, new QChatAddChannelRoleResult(resp.getChannelRole()));
    }
}
