/*
 * Maps the two server join modes, direct join and join after approval, to the int codes 0 and 1
 * and back.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 申请加入服务器的模式
 */
public enum QChatApplyJoinMode {

    /**
     * 申请后直接加入，不需要同意
     */
    AGREE_NEED_NOT(0),

    /**
     * 申请后需要管理员同意
     */
    AGREE_NEED(1);

    private final int value;

    QChatApplyJoinMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatApplyJoinMode typeOfValue(int value) {
        // The scan runs in declaration order: typeOfValue(1) skips AGREE_NEED_NOT (0) and returns
        // AGREE_NEED.
        for (QChatApplyJoinMode type : QChatApplyJoinMode.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
