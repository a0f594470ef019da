/*
 * Three-state permission setting: allow is 1, deny is -1 and inherit is 0, so a code of 0 maps to
 * INHERIT, not null. typeOfValue returns null only for codes outside -1 to 1.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 权限项的设置
 */
public enum QChatRoleOption {

    /**
     * 允许
     */
    ALLOW(1),

    /**
     * 拒绝
     */
    DENY(-1),

    /**
     * 继承上级设置
     */
    INHERIT(0);

    private final int value;

    QChatRoleOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatRoleOption typeOfValue(int value) {
        for (QChatRoleOption type : QChatRoleOption.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
