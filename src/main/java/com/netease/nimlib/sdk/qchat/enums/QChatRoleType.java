/*
 * Tells the default everyone role (1) apart from custom roles (2). Role models return it from
 * getType, and typeOfValue maps a code back and gives null for any other value.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 身份组类型
 */
public enum QChatRoleType {

    /**
     * 所有成员都有的默认身份组
     */
    EVERYONE(1),

    /**
     * 自定义身份组
     */
    CUSTOM(2);

    private final int value;

    QChatRoleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatRoleType typeOfValue(int value) {
        for (QChatRoleType type : QChatRoleType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
