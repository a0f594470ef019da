/*
 * Maps each invite mode to the int code it is sent as, and back. typeOfValue scans values() one by
 * one, so an unmatched code such as 2 yields null rather than an exception.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 邀请加入服务器的模式
 */
public enum QChatInviteMode {

    /**
     * 被邀请人需要同意后才加入
     */
    AGREE_NEED(0),

    /**
     * 邀请后直接加入
     */
    AGREE_NEED_NOT(1);

    private final int value;

    QChatInviteMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatInviteMode typeOfValue(int value) {
        for (QChatInviteMode type : QChatInviteMode.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
