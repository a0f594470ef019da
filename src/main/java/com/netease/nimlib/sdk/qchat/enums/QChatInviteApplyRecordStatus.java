/*
 * Maps the five states of an invite or apply record (unprocessed, agreed, rejected, expired and
 * auto-agreed) to the codes 0 to 4 and back.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 邀请申请记录的状态
 */
public enum QChatInviteApplyRecordStatus {

    /**
     * 未处理
     */
    INITIAL(0),

    /**
     * 已同意
     */
    AGREED(1),

    /**
     * 已拒绝
     */
    REJECTED(2),

    /**
     * 已过期
     */
    EXPIRED(3),

    /**
     * 自动同意
     */
    AUTO_AGREED(4);

    private final int value;

    QChatInviteApplyRecordStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatInviteApplyRecordStatus typeOfValue(int value) {
        // Codes follow declaration order, so typeOfValue(3) returns EXPIRED on the fourth
        // comparison.
        for (QChatInviteApplyRecordStatus type : QChatInviteApplyRecordStatus.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
