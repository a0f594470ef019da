/*
 * Hands the item list of a server-role member query to the callback as a result; a reply that is
 * not HTTP OK produces a null result instead.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMembersFromServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMembersFromServerRoleResult;

/**
 * 获取超级频道内某个身份组里的用户的返回结果的处理类
 */
public class GetMembersFromServerRoleHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        // Reached only for an HTTP-OK reply, so the cast runs on a successful response.
        QChatGetMembersFromServerRoleResponse response = (QChatGetMembersFromServerRoleResponse) baseResponse;
        callback(baseResponse, new QChatGetMembersFromServerRoleResult(response.getItems()));
    }
}
