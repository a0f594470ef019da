/*
 * Turns the reply to adding members to a server role into a result. A non-OK status gets a null
 * reply. On success, both lists from the response, the accounts and the extra accounts, are
 * wrapped in one QChatAddMembersToServerRoleResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatAddMembersToServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddMembersToServerRoleResult;

public class AddMembersToServerRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatAddMembersToServerRoleResponse res = (QChatAddMembersToServerRoleResponse) response;
        reply(response, new QChatAddMembersToServerRoleResult(res.getAccounts(), res.getExtraAccounts()));
    }
}
