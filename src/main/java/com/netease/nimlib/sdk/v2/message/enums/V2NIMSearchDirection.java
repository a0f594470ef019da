/*
 * Maps the search direction to codes 0 (backward) and 1 (forward).
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息检索方向
 */
public enum V2NIMSearchDirection {
    /** 消息发送时间由大到小检索，搜索结果不包含锚点  */
    V2NIM_SEARCH_DIRECTION_BACKWARD(0),
    /** 消息发送时间由小到大检索，搜索结果不包含锚点 */
    V2NIM_SEARCH_DIRECTION_FORWARD(1);

    private final int value;

    V2NIMSearchDirection(int value) {
        this.value = value;
    }

    public static V2NIMSearchDirection typeOfValue(int value) {
        for (V2NIMSearchDirection direction : values()) {
            if (direction.getValue() == value) {
                return direction;
            }
        }
        // Unmatched codes default to BACKWARD, so typeOfValue(-1) gives the direction running from
        // newest to oldest send time.
        return V2NIM_SEARCH_DIRECTION_BACKWARD;
    }

    public final int getValue() {
        return value;
    }

}
