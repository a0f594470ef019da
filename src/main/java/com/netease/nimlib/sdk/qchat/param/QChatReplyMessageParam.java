/*
 * Pairs two messages with a resend flag that defaults to false; both messages are final and set in
 * the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 回复消息
 */
public class QChatReplyMessageParam {

    private final QChatMessage message;

    private final QChatMessage replyMessage;

    /**
     * A primitive boolean, so it is false until setResend(true) is called.
     */
    private boolean resend;

    /**
     * Both arguments have the same type, so swapping them still compiles; the order must match the
     * field roles.
     */
    public QChatReplyMessageParam(QChatMessage message, QChatMessage replyMessage) {
        this.message = message;
        this.replyMessage = replyMessage;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public QChatMessage getReplyMessage() {
        return replyMessage;
    }

    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    @Override
    public String toString() {
        return "QChatReplyMessageParam{" +
                "message=" + message +
                ", replyMessage=" + replyMessage +
                ", resend=" + resend +
                '}';
    }
}
