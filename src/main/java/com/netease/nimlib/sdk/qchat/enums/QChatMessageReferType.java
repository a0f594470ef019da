/*
 * Codes for what a message reference points at: 1 for a reply, 2 for a thread root, and 3 for
 * both. typeOfValue maps a code back by scanning values() and returns null for unknown codes such
 * as 0.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 消息引用的类型
 */
public enum QChatMessageReferType {

    /**
     * 回复
     */
    REPLAY(1),

    /**
     * thread 根消息
     */
    THREAD(2),

    /**
     * 回复与 thread 根消息
     */
    ALL(3);

    private final int value;

    QChatMessageReferType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatMessageReferType typeOfValue(int value) {
        for (QChatMessageReferType type : QChatMessageReferType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
