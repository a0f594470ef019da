/*
 * Turns the reply to an add-member-role request into a result for the caller. A non-OK status gets
 * a null reply; on success the member role from the response is wrapped in a
 * QChatAddMemberRoleResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatAddMemberRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddMemberRoleResult;

public class AddMemberRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatAddMemberRoleResponse res = (QChatAddMemberRoleResponse) response;
        reply(response, new QChatAddMemberRoleResult(res.getMemberRole()));
    }
}
