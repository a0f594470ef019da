/*
 * Carries the message object returned after a delete. The message is fixed at construction and
 * exposed through getMessage.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;

/**
 * 删除消息的结果
 */
public class QChatDeleteMessageResult implements Serializable {

    private final QChatMessage message;

    public QChatDeleteMessageResult(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "QChatDeleteMessageResult{" +
                "message=" + message +
                '}';
    }
}
