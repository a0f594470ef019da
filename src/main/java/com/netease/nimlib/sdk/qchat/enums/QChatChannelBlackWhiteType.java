/*
 * Maps the two kinds of channel list, White and Black, to the codes 1 and 2 and back.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 频道黑白名单的类型
 */
public enum QChatChannelBlackWhiteType {

    /**
     * 白名单
     */
    White(1),

    /**
     * 黑名单
     */
    Black(2);

    private final int value;

    QChatChannelBlackWhiteType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatChannelBlackWhiteType typeOfValue(int value) {
        // typeOfValue(2) passes White (1) and returns Black, while 0, the ordinal of White,
        // matches nothing.
        for (QChatChannelBlackWhiteType type : QChatChannelBlackWhiteType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
