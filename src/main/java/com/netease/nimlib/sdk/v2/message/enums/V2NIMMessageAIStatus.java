/*
 * Maps the AI message roles to codes 0 to 2, where 0 marks an ordinary message.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * AI消息状态
 */
public enum V2NIMMessageAIStatus {
    /**
     * 未知（正常消息）
     */
    V2NIM_MESSAGE_AI_STATUS_UNKNOW(0),
    /**
     * 呼叫内容
     */
    V2NIM_MESSAGE_AI_STATUS_AT(1),
    /**
     * AI回复内容
     */
    V2NIM_MESSAGE_AI_STATUS_RESPONSE(2);

    private int value;

    V2NIMMessageAIStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMMessageAIStatus typeOfValue(int value) {
        for (V2NIMMessageAIStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        // Unmatched codes resolve to UNKNOW, the same constant used for code 0. As a result, a bad
        // code cannot be told apart from a normal message.
        return V2NIM_MESSAGE_AI_STATUS_UNKNOW;
    }

}
