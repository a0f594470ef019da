/*
 * Completes a create-server request by parsing the new server from the response and dispatching it
 * through the responder held by the matching request. It looks up the request itself and drives
 * the Responder directly rather than calling reply. The status code is applied on success and on
 * failure.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.qchat.model.QChatServerImpl;
import com.netease.nimlib.qchat.dispatch.request.QChatCreateServerRequest;
import com.netease.nimlib.qchat.response.QChatCreateServerResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerResult;

public class CreateServerHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!(response instanceof QChatCreateServerResponse)) {
            return;
        }

        // Without a matching create-server request there is no responder, so the response is
        // dropped.
        if (!(findRequest(response) instanceof QChatCreateServerRequest)) {
            return;
        }

        QChatCreateServerResponse res = (QChatCreateServerResponse) response;
        QChatCreateServerRequest operation = (QChatCreateServerRequest) findRequest(response);
        Object callback = operation.getResponder();
        // A callback of any other type becomes null and nothing is dispatched, though on success
        // the server is still parsed.
        Responder responder = callback instanceof Responder ? (Responder) callback : null;

        if (res.isHttpOk()) {
            QChatServerImpl server = QChatServerImpl.parse(res.getServer());
            if (responder != null) {
                QChatCreateServerResult result = new QChatCreateServerResult(server);
                responder.applyCode(response.getStatusCode()).setReply(result).dispatch();

            }
        } else if (responder != null) {
            responder.applyCode(response.getStatusCode()).dispatch();
        }
    }
}
