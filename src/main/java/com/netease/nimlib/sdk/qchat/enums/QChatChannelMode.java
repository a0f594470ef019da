/*
 * Maps the public and private channel modes to the codes 0 and 1 and back.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 频道的查看模式
 */
public enum QChatChannelMode {

    /**
     * 公开频道
     */
    PUBLIC(0),

    /**
     * 私密频道
     */
    PRIVATE(1);

    private final int value;

    QChatChannelMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatChannelMode typeOfValue(int value) {
        // values() returns a fresh copy of the constants on each call, and with two constants the
        // scan makes at most two comparisons.
        for (QChatChannelMode type : QChatChannelMode.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
