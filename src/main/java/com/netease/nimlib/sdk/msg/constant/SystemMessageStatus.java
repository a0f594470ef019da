/*
 * Handling state of a request or invitation notice, coded 0 to 4.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 系统通知（申请、邀请）的处理状态；值存入本地数据库
 */
public enum SystemMessageStatus {
    /** 未处理 */
    init(0),
    /** 已通过 */
    passed(1),
    /** 已拒绝 */
    declined(2),
    /** 已过期 */
    expired(3),
    /** 对方直接加为好友 */
    directAdd(4);

    private final int value;

    SystemMessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 init
     */
    public static SystemMessageStatus statusOfValue(int value) {
        // Unlike most lookups here, an unknown code falls back to init instead of null, so a value
        // of 7 reads as unhandled and the result is never null.
        for (SystemMessageStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return init;
    }
}
