/*
 * Returns the item list of a member-role account lookup reply to the callback inside a result; a
 * reply that is not HTTP OK gets a null result and skips the cast.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingAccidsOfMemberRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsOfMemberRolesResult;

/**
 * 批量查询已存在的用户是否有指定的身份组的返回结果的处理类
 */
public class GetExistingAccidsOfMemberRolesHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetExistingAccidsOfMemberRolesResponse response = (QChatGetExistingAccidsOfMemberRolesResponse) baseResponse;
        // The items go into the result unchanged, with no filtering or conversion.
        callback(baseResponse, new QChatGetExistingAccidsOfMemberRolesResult(response.getItems()));
    }
}
