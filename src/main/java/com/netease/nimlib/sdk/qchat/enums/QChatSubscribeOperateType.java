/*
 * Operation code for a subscription request: subscribe is 1 and unsubscribe is 2. typeOfValue
 * returns the constant whose code matches, or null for any code other than 1 and 2.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 订阅操作
 */
public enum QChatSubscribeOperateType {

    /**
     * 订阅
     */
    SUB(1),

    /**
     * 取消订阅
     */
    UN_SUB(2);

    private final int value;

    QChatSubscribeOperateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatSubscribeOperateType typeOfValue(int value) {
        for (QChatSubscribeOperateType type : QChatSubscribeOperateType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
