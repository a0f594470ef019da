/*
 * Holds the sent message handed to its constructor; getSentMessage returns that same reference,
 * and toString prints it, or "null" if none was given.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;

/**
 * 发送消息的结果：服务端确认后的消息
 */
public class QChatSendMessageResult implements Serializable {

    private final QChatMessage sentMessage;

    public QChatSendMessageResult(QChatMessage sentMessage) {
        this.sentMessage = sentMessage;
    }

    public QChatMessage getSentMessage() {
        return sentMessage;
    }

    @Override
    public String toString() {
        return "QChatSendMessageResult{" +
                "sentMessage=" + sentMessage +
                '}';
    }
}
