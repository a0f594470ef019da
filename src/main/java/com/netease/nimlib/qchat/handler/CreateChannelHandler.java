/*
 * Completes a create-channel request by parsing the new channel from the response and dispatching
 * it through the responder held by the matching request. Unlike the reply-based handlers, it
 * resolves the request itself and drives the Responder directly. The response status code is
 * applied on both success and failure.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.qchat.protocol.request.QChatCreateChannelRequest;
import com.netease.nimlib.qchat.response.QChatCreateChannelResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelResult;

public class CreateChannelHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!(response instanceof QChatCreateChannelResponse)) {
            return;
        }

        // Without a matching create-channel request there is no responder, so the response is
        // dropped.
        if (!(findRequest(response) instanceof QChatCreateChannelRequest)) {
            return;
        }
        QChatCreateChannelResponse res = (QChatCreateChannelResponse) response;
        QChatCreateChannelRequest operation = (QChatCreateChannelRequest) findRequest(response);
        Object callback = operation.getResponder();
        // A callback of any other type becomes null, and nothing is dispatched, though on success
        // the channel is still parsed.
        Responder responder = callback instanceof Responder ? (Responder) callback : null;
        if (res.isHttpOk()) {
            QChatChannelImpl channel = QChatChannelImpl.fromPacket(res.getChannel());
            if (responder != null) {
                QChatCreateChannelResult result = new QChatCreateChannelResult(channel);
                responder.applyCode(response.getStatusCode()).setReply(result).dispatch();
            }
        } else if (responder != null) {
            responder.applyCode(response.getStatusCode()).dispatch();
        }
    }
}
