package com.netease.nimlib.qchat.channel;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.transaction.RemoteServiceBase;
import com.netease.nimlib.transaction.Responder;

public class QChatBaseService extends RemoteServiceBase {

    // Binds the current call to the request before handing it to the core.
    protected void dispatchRequest(ProtocolRequest protocolRequest) {
        protocolRequest.setCall(currentCall());
        QChatCore.getInstance().hasSubscription(protocolRequest);
    }

    /**
     * Works like dispatchRequest but registers the request under the given requestId.
     */
    protected void dispatchRequestWithId(long requestId, ProtocolRequest protocolRequest) {
        // The call is set before registering, so the request already carries it when the core gets
        // it.
        protocolRequest.setCall(currentCall());
        QChatCore.getInstance().addSubscription(requestId, protocolRequest);
    }

    // Replies with a result code only; does nothing without a responder.
    protected void writeInt(Responder responder, int code) {
        if (responder != null) {
            responder.applyCode(code).dispatch();
        }
    }

    /**
     * Replies with a code and a value. Nothing is sent when the responder is null.
     */
    protected void writeValue(Responder responder, int code, Object value) {
        if (responder != null) {
            responder.applyCode(code)
                    .setReply(value)
                    .dispatch();
        }
    }
}
