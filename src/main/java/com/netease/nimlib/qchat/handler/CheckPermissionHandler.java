/*
 * Turns the reply to a single permission check into a result. A non-OK status gets a null reply;
 * on success the has-permission value from the response is wrapped in a
 * QChatCheckPermissionResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatCheckPermissionResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCheckPermissionResult;

public class CheckPermissionHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        QChatCheckPermissionResponse res = (QChatCheckPermissionResponse) response;
        reply(response, new QChatCheckPermissionResult(res.getHasPermission()));
    }
}
