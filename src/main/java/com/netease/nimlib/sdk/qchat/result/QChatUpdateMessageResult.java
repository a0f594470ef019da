/*
 * Wraps the message returned by an update: one final reference, set by the constructor, returned
 * by getMessage and printed by toString.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;

/**
 * 修改消息的结果
 */
public class QChatUpdateMessageResult implements Serializable {

    private final QChatMessage message;

    public QChatUpdateMessageResult(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "QChatUpdateMessageResult{" +
                "message=" + message +
                '}';
    }
}
