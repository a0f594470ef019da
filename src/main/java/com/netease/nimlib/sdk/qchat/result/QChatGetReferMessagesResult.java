/*
 * Pairs two messages, a reply target and a thread root, in one result. The constructor stores both
 * references and each getter returns its own one.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;

/**
 * 消息引用的回复消息与 thread 根消息
 */
public class QChatGetReferMessagesResult implements Serializable {

    private final QChatMessage replyMessage;

    private final QChatMessage threadMessage;

    /**
     * Either argument may be null, since nothing is checked; toString then prints "null" in that
     * slot.
     */
    public QChatGetReferMessagesResult(QChatMessage replyMessage, QChatMessage threadMessage) {
        this.replyMessage = replyMessage;
        this.threadMessage = threadMessage;
    }

    public QChatMessage getReplyMessage() {
        return replyMessage;
    }

    public QChatMessage getThreadMessage() {
        return threadMessage;
    }

    @Override
    public String toString() {
        return "QChatGetReferMessagesResult{" +
                "replyMessage=" + replyMessage +
                ", threadMessage=" + threadMessage +
                '}';
    }
}
