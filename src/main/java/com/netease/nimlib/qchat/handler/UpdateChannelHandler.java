/*
 * Turns the reply to a channel update into a result. The property block in the response is parsed
 * into a QChatChannelImpl, which is then wrapped in a QChatUpdateChannelResult. A non-OK status
 * gets a null reply and nothing is parsed.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.qchat.response.QChatUpdateChannelResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelResult;

public class UpdateChannelHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        QChatUpdateChannelResponse res = (QChatUpdateChannelResponse) response;
        QChatChannelImpl channel = QChatChannelImpl.fromPacket(res.getProperty());
        reply(response, new QChatUpdateChannelResult(channel));
    }
}
