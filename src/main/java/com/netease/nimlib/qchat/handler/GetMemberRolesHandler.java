/*
 * Passes the item list of a member's role query to the callback inside a result; a reply that is
 * not HTTP OK yields a null result and skips the cast.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMemberRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMemberRolesResult;

/**
 * 获取成员被分配的超级频道内的身份组的返回结果的处理类
 */
public class GetMemberRolesHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetMemberRolesResponse response = (QChatGetMemberRolesResponse) baseResponse;
        callback(baseResponse, new QChatGetMemberRolesResult(response.getItems()));
    }
}
