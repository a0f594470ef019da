/*
 * What a subscription covers, coded 1 to 5: channel messages, their unread count, unread status or
 * typing events, or server messages. typeOfValue scans the constants in order and returns null
 * when no code matches, for example 0.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 订阅的内容
 */
public enum QChatSubscribeType {

    /**
     * 频道消息
     */
    CHANNEL_MSG(1),

    /**
     * 频道未读数
     */
    CHANNEL_MSG_UNREAD_COUNT(2),

    /**
     * 频道未读状态
     */
    CHANNEL_MSG_UNREAD_STATUS(3),

    /**
     * 服务器消息
     */
    SERVER_MSG(4),

    /**
     * 频道正在输入事件
     */
    CHANNEL_MSG_TYPING(5);

    private final int value;

    QChatSubscribeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatSubscribeType typeOfValue(int value) {
        for (QChatSubscribeType type : QChatSubscribeType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
