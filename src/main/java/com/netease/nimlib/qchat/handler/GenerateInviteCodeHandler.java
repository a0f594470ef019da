/*
 * Builds the result of an invite-code request from the property block in the response. Tags 1 to 4
 * are read, in that order, as server id, channel id, code and expiry time.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatGenerateInviteCodeResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGenerateInviteCodeResult;

public class GenerateInviteCodeHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        // A non-OK status and a response of another type both get a null reply.
        if (response.isHttpOk() && response instanceof QChatGenerateInviteCodeResponse) {
            QChatGenerateInviteCodeResponse res = (QChatGenerateInviteCodeResponse) response;
            Property reader = res.getInviteCode();
            long serverId = reader.getLong(1);
            long channelId = reader.getLong(2);
            String code = reader.getString(3);
            long expireTime = reader.getLong(4);
            reply(response, new QChatGenerateInviteCodeResult(serverId, channelId, code, expireTime));
        } else {
            reply(response, null);
        }
    }
}
