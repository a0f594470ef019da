/*
 * Turns the reply to creating a server role into a result. A non-OK status gets a null reply; on
 * success the server role from the response is wrapped in a QChatCreateServerRoleResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatCreateServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerRoleResult;

public class CreateServerRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        QChatCreateServerRoleResponse res = (QChatCreateServerRoleResponse) response;
        reply(response, new QChatCreateServerRoleResult(res.getServerRole()));
    }
}
