/*
 * Turns the reply to a check of several permissions into a result. A non-OK status gets a null
 * reply; on success the permissions from the response are wrapped in a
 * QChatCheckPermissionsResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatCheckPermissionsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCheckPermissionsResult;

public class CheckPermissionsHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        QChatCheckPermissionsResponse res = (QChatCheckPermissionsResponse) response;
        reply(response, new QChatCheckPermissionsResult(res.getPermissions()));
    }
}
