/*
 * How a channel appears to visitors: visible is 0, invisible is 1, and 2 follows the channel's
 * view mode. QChatChannel.getVisitorMode returns it, and typeOfValue returns null for any other
 * code.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 频道对游客的可见模式
 */
public enum QChatVisitorMode {

    /**
     * 对游客可见
     */
    VISIBLE(0),

    /**
     * 对游客不可见
     */
    INVISIBLE(1),

    /**
     * 跟随频道的查看模式（公开频道可见）
     */
    FOLLOW(2);

    private final int value;

    QChatVisitorMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatVisitorMode typeOfValue(int value) {
        for (QChatVisitorMode type : QChatVisitorMode.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
