/*
 * Turns the reply to updating a server role into a result. A non-OK status gets a null reply; on
 * success the server role from the response is wrapped in a QChatUpdateServerRoleResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatUpdateServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerRoleResult;

public class UpdateServerRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatUpdateServerRoleResponse res = ((QChatUpdateServerRoleResponse) response);
        reply(response, new QChatUpdateServerRoleResult(res.getServerRole()));
    }
}
