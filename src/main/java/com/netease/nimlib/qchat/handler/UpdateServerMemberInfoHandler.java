/*
 * Turns the reply to updating another server member's info into a result. The response property is
 * parsed into a ServerMemberBase and wrapped in a QChatUpdateServerMemberInfoResult. A non-OK
 * status gets a null reply and nothing is parsed.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.model.ServerMemberBase;
import com.netease.nimlib.qchat.response.QChatUpdateServerMemberInfoResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerMemberInfoResult;

public class UpdateServerMemberInfoHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatUpdateServerMemberInfoResponse res = (QChatUpdateServerMemberInfoResponse) response;
        ServerMemberBase memberInfo = ServerMemberBase.parse(res.getProperty());
        reply(res, new QChatUpdateServerMemberInfoResult(memberInfo));
    }
}
