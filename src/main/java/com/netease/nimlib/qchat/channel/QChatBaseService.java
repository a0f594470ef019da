/*
 * Sends QChat protocol requests and answers callers for remote services. Before QChatCore sends a
 * request, the request is given the responder of the current call, so the reply can later reach
 * that call. Write helpers answer a responder with a code alone, or with a code and a value. The
 * other protected methods are aliases that forward to these helpers or to currentCall.
 */
package com.netease.nimlib.qchat.channel;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.transaction.RemoteServiceBase;
import com.netease.nimlib.transaction.Responder;

public class QChatBaseService extends RemoteServiceBase {

    // Binds the current call to the request before handing it to the core.
    protected void dispatchRequest(ProtocolRequest protocolRequest) {
        // The responder is attached first, so the request already carries it when QChatCore takes
        // it on the next line.
        protocolRequest.setResponder(currentCall());
        QChatCore.getInstance().sendRequest(protocolRequest);
    }

    /**
     * Same as dispatchRequest, except that QChatCore sends the request under the id the caller
     * supplies.
     */
    protected void dispatchRequestWithId(long requestId, ProtocolRequest protocolRequest) {
        protocolRequest.setResponder(currentCall());
        QChatCore.getInstance().sendRequestWithId(requestId, protocolRequest);
    }

    // Replies with a result code only; does nothing without a responder.
    protected void writeInt(Responder responder, int code) {
        if (responder != null) {
            responder.applyCode(code).dispatch();
        }
    }

    /**
     * Sends a code and a value together; like writeInt, it does nothing when the responder is
     * null.
     */
    protected void writeValue(Responder responder, int code, Object value) {
        if (responder != null) {
            // dispatch is called last, so the code and the reply are both set before the responder
            // is sent.
            responder.applyCode(code)
                    .setReply(value)
                    .dispatch();
        }
    }

    /**
     * 同 {@link #dispatchRequest(ProtocolRequest)}
     */
    protected void sendRequest(ProtocolRequest protocolRequest) {
        dispatchRequest(protocolRequest);
    }

    /**
     * 同 {@link #dispatchRequestWithId(long, ProtocolRequest)}
     */
    protected void sendRequest(long requestId, ProtocolRequest protocolRequest) {
        dispatchRequestWithId(requestId, protocolRequest);
    }

    /**
     * 当前调用的 responder（同 currentCall）
     */
    protected Responder createResponder() {
        return currentCall();
    }

    protected Responder newResponder() {
        return currentCall();
    }

    protected Responder getResponder() {
        return currentCall();
    }

    /**
     * 同 rejectInV2：V2 模式下以误用错误回复并返回 true
     */
    protected boolean shouldSkipRemote(String serviceName, String serviceMethod) {
        return rejectInV2(serviceName, serviceMethod);
    }

    /**
     * 同 {@link #writeInt(Responder, int)}
     */
    protected void replyCode(Responder responder, int code) {
        writeInt(responder, code);
    }

    /**
     * sendFailure and fail also forward to writeInt and send only the code.
     */
    protected void sendFailure(Responder responder, int code) {
        writeInt(responder, code);
    }

    protected void fail(Responder responder, int code) {
        writeInt(responder, code);
    }

    /**
     * 同 {@link #writeValue(Responder, int, Object)}
     */
    protected void sendSuccess(Responder responder, int code, Object value) {
        writeValue(responder, code, value);
    }

    /**
     * succeed and replyResult pass their arguments unchanged to writeValue, just as sendSuccess
     * does.
     */
    protected void succeed(Responder responder, int code, Object value) {
        writeValue(responder, code, value);
    }

    protected void replyResult(Responder responder, int code, Object value) {
        writeValue(responder, code, value);
    }
}
