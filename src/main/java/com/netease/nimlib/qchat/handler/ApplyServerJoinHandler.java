/*
 * Turns the reply to a request to join a server into a result. A non-OK status gets a null reply;
 * on success the apply-server-member info from the response is wrapped in a
 * QChatApplyServerJoinResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatApplyServerJoinResponse;
import com.netease.nimlib.sdk.qchat.result.QChatApplyServerJoinResult;

public class ApplyServerJoinHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        QChatApplyServerJoinResponse res = (QChatApplyServerJoinResponse) response;
        reply(response, new QChatApplyServerJoinResult(res.getApplyServerMemberInfo()));
    }
}
