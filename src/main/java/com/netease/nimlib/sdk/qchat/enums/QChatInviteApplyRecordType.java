/*
 * Maps the five kinds of invite or apply record, from applying through joining by invite code, to
 * the codes 1 to 5 and back.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 邀请申请记录的类型
 */
public enum QChatInviteApplyRecordType {

    /**
     * 申请加入
     */
    APPLY(1),

    /**
     * 邀请他人加入
     */
    INVITE(2),

    /**
     * 被邀请加入
     */
    BE_INVITED(3),

    /**
     * 生成邀请码
     */
    GENERATE_INVITE_CODE(4),

    /**
     * 通过邀请码加入
     */
    JOIN_BY_INVITE_CODE(5);

    /**
     * Each code is its ordinal plus one: JOIN_BY_INVITE_CODE has ordinal 4 and value 5.
     */
    private final int value;

    QChatInviteApplyRecordType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatInviteApplyRecordType typeOfValue(int value) {
        for (QChatInviteApplyRecordType type : QChatInviteApplyRecordType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
