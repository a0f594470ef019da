/*
 * Turns the reply to updating a member role into a result. A non-OK status gets a null reply; on
 * success the member role from the response is wrapped in a QChatUpdateMemberRoleResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatUpdateMemberRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMemberRoleResult;

public class UpdateMemberRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatUpdateMemberRoleResponse res = (QChatUpdateMemberRoleResponse) response;
        reply(response, new QChatUpdateMemberRoleResult(res.getMemberRole()));
    }
}
