/*
 * Wraps the item list of a server-role account lookup reply in a result for the callback, or
 * reports failure with a null result when the reply is not HTTP OK.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingAccidsInServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsInServerRoleResult;

/**
 * 批量查询已存在的用户在某个服务器内身份组的返回结果的处理类
 */
public class GetExistingAccidsInServerRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetExistingAccidsInServerRoleResponse response = (QChatGetExistingAccidsInServerRoleResponse) baseResponse;
        // The items are handed to the result without filtering or conversion.
        callback(baseResponse, new QChatGetExistingAccidsInServerRoleResult(response.getItems()));
    }
}
