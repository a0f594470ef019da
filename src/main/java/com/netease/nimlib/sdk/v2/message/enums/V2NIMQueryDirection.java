/*
 * Maps the query direction by send time to codes 0 (descending) and 1 (ascending).
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息查找方向
 */
public enum V2NIMQueryDirection {
    /** 消息发送时间由大到小检索(向老消息查找)  */
    V2NIM_QUERY_DIRECTION_DESC(0),
    /** 消息发送时间由小到大检索(向新消息查找) */
    V2NIM_QUERY_DIRECTION_ASC(1);

    private final int value;

    V2NIMQueryDirection(int value) {
        this.value = value;
    }

    public static V2NIMQueryDirection typeOfValue(int value) {
        for (V2NIMQueryDirection direction : values()) {
            if (direction.getValue() == value) {
                return direction;
            }
        }
        // Unmatched codes default to DESC, so typeOfValue(2) searches toward older messages rather
        // than returning null.
        return V2NIM_QUERY_DIRECTION_DESC;
    }

    public final int getValue() {
        return value;
    }

}
