/*
 * Tags a server member as normal (0) or owner (1). getValue gives the code, and typeOfValue
 * reverses it by a linear scan, returning null for any other code.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 服务器成员类型
 */
public enum QChatMemberType {

    /**
     * 普通成员
     */
    Normal(0),

    /**
     * 所有者
     */
    Owner(1);

    private final int value;

    QChatMemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatMemberType typeOfValue(int value) {
        for (QChatMemberType type : QChatMemberType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
