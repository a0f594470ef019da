/*
 * Pairs one message with a refer type that selects which referenced message is fetched; both
 * fields are final and set in the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatMessageReferType;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 查询消息引用的回复消息和 thread 根消息
 */
public class QChatGetReferMessagesParam {

    private final QChatMessage message;

    private final QChatMessageReferType referType;

    /**
     * Neither argument is checked, so a null message or type is stored as is and toString prints
     * it as null.
     */
    public QChatGetReferMessagesParam(QChatMessage message, QChatMessageReferType referType) {
        this.message = message;
        this.referType = referType;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public QChatMessageReferType getReferType() {
        return referType;
    }

    @Override
    public String toString() {
        return "QChatGetReferMessagesParam{" +
                "message=" + message +
                ", referType=" + referType +
                '}';
    }
}
