/*
 * Stream state of an AI message, coded -1 for streaming, 0 for non-streaming, and 1 to 5 for the
 * placeholder and the ways output can end.
 */
package com.netease.nimlib.sdk.msg.enums;

/**
 * AI 流式消息状态（旧版），值与 V2NIMMessageAIStreamStatus 一致
 */
public enum NIMMessageAIStreamStatus {
    /**
     * 流式中
     */
    NIM_MESSAGE_AI_STREAM_STATUS_STREAMING(-1),

    /**
     * 非流式
     */
    NIM_MESSAGE_AI_STREAM_STATUS_NONE(0),

    /**
     * 占位
     */
    NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER(1),

    /**
     * 停止输出
     */
    NIM_MESSAGE_AI_STREAM_STATUS_STOPPED(2),

    /**
     * 停止并更新
     */
    NIM_MESSAGE_AI_STREAM_STATUS_UPDATED(3),

    /**
     * 输出完成
     */
    NIM_MESSAGE_AI_STREAM_STATUS_GENERATED(4),

    /**
     * 异常终止
     */
    NIM_MESSAGE_AI_STREAM_STATUS_ABORTED(5);

    private final int value;

    NIMMessageAIStreamStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static NIMMessageAIStreamStatus typeOfValue(int value) {
        // Unknown codes give null. Note that 0 is a valid code meaning non-streaming, so an unset
        // int of 0 maps to NONE rather than null.
        for (NIMMessageAIStreamStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
