/*
 * Turns the reply to a query for roles already on a channel's black or white list into a result. A
 * non-OK status gets a null reply; on success the roles from the response are wrapped in the
 * result.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingChannelBlackWhiteRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteRolesResult;

public class GetExistingChannelBlackWhiteRolesHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatGetExistingChannelBlackWhiteRolesResponse res = ((QChatGetExistingChannelBlackWhiteRolesResponse) response);
        reply(response, new QChatGetExistingChannelBlackWhiteRolesResult(res.getRoles()));
    }
}
