/*
 * Maps each conversation kind to a fixed integer code and back. typeOfValue scans every constant
 * and returns UNKNOWN for any code it does not match.
 */
package com.netease.nimlib.sdk.v2.conversation.enums;

/**
 * @Description 会话类型
 */
public enum V2NIMConversationType {
    /** 未知类型 */
    V2NIM_CONVERSATION_TYPE_UNKNOWN(0),
    /** 点对点会话类型 */
    V2NIM_CONVERSATION_TYPE_P2P(1),
    /** 群组会话类型 */
    V2NIM_CONVERSATION_TYPE_TEAM(2),
    /** 超大群组会话类型 */
    V2NIM_CONVERSATION_TYPE_SUPER_TEAM(3);

    /** 会话类型数值 */
    private int value;

    V2NIMConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    /**
     * Does a linear search over values(). For example, 3 gives SUPER_TEAM, while 7 or -1 fall back
     * to UNKNOWN, the same result that code 0 gives.
     */
    public static V2NIMConversationType typeOfValue(int value) {
        for (V2NIMConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }

        return V2NIM_CONVERSATION_TYPE_UNKNOWN;
    }
}
