/*
 * Mute level codes, 1 for server and 2 for channel. typeOfValue maps a code back by scanning
 * values() and returns null for anything else.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatMuteLevel {

    /**
     * 服务器级别
     */
    SERVER(1),

    /**
     * 频道级别
     */
    CHANNEL(2);

    private int value;

    QChatMuteLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QChatMuteLevel typeOfValue(int value) {

        for (QChatMuteLevel type : QChatMuteLevel.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
