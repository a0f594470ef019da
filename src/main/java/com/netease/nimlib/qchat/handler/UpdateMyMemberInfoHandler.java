/*
 * Parses the caller's own server member info from the response property into a ServerMemberBase,
 * wraps it in a result and replies with it. A non-OK status gets a null reply and nothing is
 * parsed.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.model.ServerMemberBase;
import com.netease.nimlib.qchat.response.QChatUpdateMyMemberInfoResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMyMemberInfoResult;

public class UpdateMyMemberInfoHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        QChatUpdateMyMemberInfoResponse res = (QChatUpdateMyMemberInfoResponse) response;
        ServerMemberBase memberInfo = ServerMemberBase.parse(res.getProperty());
        reply(res, new QChatUpdateMyMemberInfoResult(memberInfo));
    }
}
