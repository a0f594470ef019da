/*
 * Send status of a message, coded 0 to 2.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 消息状态（旧版）
 */
public enum MsgStatusEnum {
    /**
     * 发送中
     */
    sending(0),

    /**
     * 发送成功或已收到
     */
    success(1),

    /**
     * 发送失败
     */
    fail(2);

    private final int value;

    MsgStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static MsgStatusEnum typeOfValue(int value) {
        // Codes 0, 1 and 2 map to sending, success and fail. Any other value returns null, so the
        // result needs a null check.
        for (MsgStatusEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
