package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatInviteServerMembersResponse;
import com.netease.nimlib.sdk.qchat.result.QChatInviteServerMembersResult;

/**
 * 邀请用户入群
 */
public class InviteServerMembersResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        QChatInviteServerMembersResponse resp = (QChatInviteServerMembersResponse) response;
        dispatchResult(response, new QChatInviteServerMembersResult(resp.getFailedAccids(), resp.getBannedAccids(), resp.getInviteServerMemberInfo()));
    }
}
