/*
 * Maps the add and remove operations on a channel black or white list to the codes 1 and 2 and
 * back.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 黑白名单的修改操作
 */
public enum QChatChannelBlackWhiteOperateType {

    /**
     * 加入
     */
    ADD(1),

    /**
     * 移出
     */
    REMOVE(2);

    /**
     * Codes start at 1, so ordinal() is one less than getValue(): REMOVE has ordinal 1 but value
     * 2.
     */
    private final int value;

    QChatChannelBlackWhiteOperateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatChannelBlackWhiteOperateType typeOfValue(int value) {
        for (QChatChannelBlackWhiteOperateType type : QChatChannelBlackWhiteOperateType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
