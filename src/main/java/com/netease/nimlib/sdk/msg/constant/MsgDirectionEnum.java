/*
 * Direction of a message, coded 0 for outgoing and 1 for incoming.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 消息方向（旧版）
 */
public enum MsgDirectionEnum {
    /**
     * 发出的消息
     */
    Out(0),

    /**
     * 收到的消息
     */
    In(1);

    private final int value;

    MsgDirectionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static MsgDirectionEnum typeOfValue(int value) {
        // Only 0 and 1 match; any other code returns null.
        for (MsgDirectionEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
