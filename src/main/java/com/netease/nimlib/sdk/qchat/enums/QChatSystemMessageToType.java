/*
 * Delivery scope of a system notification, coded 1 to 5: a whole server or channel, chosen
 * accounts inside a server or channel, or chosen accounts alone. typeOfValue scans the constants
 * and returns null for any unlisted code.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 系统通知的发送范围
 */
public enum QChatSystemMessageToType {

    /**
     * 服务器全体成员
     */
    SERVER(1),

    /**
     * 频道全体成员
     */
    CHANNEL(2),

    /**
     * 服务器内的指定账号
     */
    SERVER_ACCIDS(3),

    /**
     * 频道内的指定账号
     */
    CHANNEL_ACCIDS(4),

    /**
     * 指定账号
     */
    ACCIDS(5);

    private final int value;

    QChatSystemMessageToType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatSystemMessageToType typeOfValue(int value) {
        for (QChatSystemMessageToType type : QChatSystemMessageToType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
