/*
 * Maps the three ways of stopping an AI stream to codes 0 to 2 and converts between a constant and
 * its code.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * AI消息停止操作类型
 */
public enum V2NIMMessageAIStreamStopOpType {
    /**
     * 停止流式，但保留已经回复的消息
     */
    V2NIM_MESSAGE_AI_STREAM_STOP_OP_DEFAULT(0),
    /**
     * 停止流式，但撤回消息
     */
    V2NIM_MESSAGE_AI_STREAM_STOP_OP_REVOKE(1),
    /**
     * 停止流式，但将起始消息推送成停止状态的消息
     */
    V2NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE(2);

    private final int value;

    V2NIMMessageAIStreamStopOpType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMMessageAIStreamStopOpType typeOfValue(int value) {
        for (V2NIMMessageAIStreamStopOpType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // Returns null for any code outside 0 to 2, such as 3. There is no default stop operation,
        // so the result must be null-checked.
        return null;
    }
}
