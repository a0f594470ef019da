/*
 * Turns the reply to a server update into a result. The property block is parsed into a
 * QChatServerImpl and wrapped in a QChatUpdateServerResult. A non-OK status gets a null reply and
 * nothing is parsed.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.model.QChatServerImpl;
import com.netease.nimlib.qchat.response.QChatUpdateServerResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerResult;

public class UpdateServerHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatUpdateServerResponse res = (QChatUpdateServerResponse) response;
        QChatServerImpl server = QChatServerImpl.parse(res.getProperty());
        reply(res, new QChatUpdateServerResult(server));
    }
}
