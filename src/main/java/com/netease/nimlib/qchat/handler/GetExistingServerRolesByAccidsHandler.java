/*
 * Returns the item list of a server-role lookup by account ids to the callback inside a result; a
 * reply that is not HTTP OK gets a null result and no cast.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingServerRolesByAccidsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingServerRolesByAccidsResult;

/**
 * 批量查询已存在的身份组是否被分配给指定的用户的返回结果的处理类
 */
public class GetExistingServerRolesByAccidsHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetExistingServerRolesByAccidsResponse response = (QChatGetExistingServerRolesByAccidsResponse) baseResponse;
        // The items are passed along unchanged.
        callback(baseResponse, new QChatGetExistingServerRolesByAccidsResult(response.getItems()));
    }
}
