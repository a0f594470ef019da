/*
 * Wraps the single message to resend; the field is final and set only in the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 重发消息
 */
public class QChatResendMessageParam {

    private final QChatMessage message;

    public QChatResendMessageParam(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "QChatResendMessageParam{" +
                "message=" + message +
                '}';
    }
}
