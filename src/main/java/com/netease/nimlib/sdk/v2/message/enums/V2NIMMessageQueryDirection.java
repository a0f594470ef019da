/*
 * Maps the message query direction, descending or ascending by send time, to codes 0 and 1.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息查询方向枚举值
 */
public enum V2NIMMessageQueryDirection {
    /** 消息发送时间由大到小检索(向老消息查找)  */
    V2NIM_QUERY_DIRECTION_DESC(0),
    /** 消息发送时间由小到大检索(向新消息查找) */
    V2NIM_QUERY_DIRECTION_ASC(1);

    private final int value;

    V2NIMMessageQueryDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMMessageQueryDirection typeOfValue(int value) {
        for (V2NIMMessageQueryDirection direction : values()) {
            if (direction.value == value) {
                return direction;
            }
        }
        // Any other code, for example 2, returns null. This differs from V2NIMQueryDirection,
        // whose lookup defaults to DESC.
        return null;
    }
}
