/*
 * Streaming-call states with int codes 0, 2, 4 and 5; typeOfValue maps a code back to its
 * constant.
 */
package com.netease.nimlib.sdk.ai.enums;

/**
 * AI 流式调用的状态
 */
public enum NIMAIModelStreamCallStatus {
    /** 非流式 */
    NIM_AI_MODEL_STREAM_CALL_STATUS_NONE(0),
    /** 被停止 */
    NIM_AI_MODEL_STREAM_CALL_STATUS_STOPPED(2),
    /** 生成完成 */
    NIM_AI_MODEL_STREAM_CALL_STATUS_GENERATED(4),
    /** 异常中断 */
    NIM_AI_MODEL_STREAM_CALL_STATUS_ABORTED(5);

    private final int value;

    NIMAIModelStreamCallStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 不认识的值为 NONE
     */
    public static NIMAIModelStreamCallStatus typeOfValue(int value) {
        // Linear scan over values(); a code that is not listed, for example 1 or 3, falls through
        // to NONE rather than null.
        for (NIMAIModelStreamCallStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return NIM_AI_MODEL_STREAM_CALL_STATUS_NONE;
    }
}
