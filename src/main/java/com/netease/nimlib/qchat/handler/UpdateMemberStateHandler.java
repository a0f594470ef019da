/*
 * On a successful update, takes the member state from the matching request rather than from the
 * response. It marks that state as updated and saves it to the login data cache, then sends a null
 * reply.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.model.QChatMemberState;
import com.netease.nimlib.qchat.protocol.request.QChatUpdateMemberStateRequest;

public class UpdateMemberStateHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        // A failure replies at once, so the state is neither marked nor saved.
        if (!baseResponse.isHttpOk()) {
            reply(baseResponse, null);
            return;
        }
        QChatUpdateMemberStateRequest operation = (QChatUpdateMemberStateRequest) findRequest(baseResponse);
        QChatMemberState memberState = operation.getMemberState();
        memberState.setUpdated(true);
        LoginDataCache.save(memberState);
        reply(baseResponse, null);
    }
}
