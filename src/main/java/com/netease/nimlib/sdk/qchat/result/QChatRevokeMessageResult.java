/*
 * Wraps the message returned after a revoke; the single field is final, so a result never points
 * at a different message after it is built.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;

/**
 * 撤回消息的结果
 */
public class QChatRevokeMessageResult implements Serializable {

    private final QChatMessage message;

    public QChatRevokeMessageResult(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "QChatRevokeMessageResult{" +
                "message=" + message +
                '}';
    }
}
