/*
 * Codes for a multi-endpoint login notice: another end logged in (1) or logged out (2).
 * QChatMultiSpotLoginEvent returns one of these from getNotifyType, and typeOfValue returns null
 * for any other code.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 多端登录通知的类型
 */
public enum QChatMultiSpotNotifyType {

    /**
     * 另一端登录
     */
    QCHAT_IN(1),

    /**
     * 另一端退出
     */
    QCHAT_OUT(2);

    private final int value;

    QChatMultiSpotNotifyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatMultiSpotNotifyType typeOfValue(int value) {
        for (QChatMultiSpotNotifyType type : QChatMultiSpotNotifyType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
