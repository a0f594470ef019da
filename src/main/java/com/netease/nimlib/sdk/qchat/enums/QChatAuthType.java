package com.netease.nimlib.sdk.qchat.enums;

/**
 * 圈组登录的鉴权方式
 */
public enum QChatAuthType {

    /**
     * 静态 token 鉴权
     */
    DEFAULT(0),

    /**
     * 动态 token 鉴权（由应用的 authProvider 提供 token）
     */
    DYNAMIC(1),

    /**
     * 第三方回调鉴权
     */
    THIRD_PARTY(2);

    /**
     * Values 0 to 2 map to DEFAULT, DYNAMIC and THIRD_PARTY. typeOfValue(3) returns null rather
     * than throwing.
     */
    private final int value;

    QChatAuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatAuthType typeOfValue(int value) {
        for (QChatAuthType type : QChatAuthType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
