/*
 * Status codes for a streamed model call, each tied to a fixed int that typeOfValue maps back to a
 * constant. The codes are not contiguous: 1 and 3 have no constant.
 */
package com.netease.nimlib.sdk.v2.ai.enums;

/**
 * AI 大模型流式返回结果的状态枚举
 */
public enum V2NIMAIModelStreamCallStatus {

    /**
     * 初始状态，未开始。
     */
    V2NIM_AI_MODEL_STREAM_CALL_STATUS_NONE(0),

    /**
     * 调用被停止。
     */
    V2NIM_AI_MODEL_STREAM_CALL_STATUS_STOPPED(2),

    /**
     * AI 大模型调用成功完成，内容已生成。
     */
    V2NIM_AI_MODEL_STREAM_CALL_STATUS_GENERATED(4),

    /**
     * 调用被终止（被撤销或者被重新生成替换）。
     */
    V2NIM_AI_MODEL_STREAM_CALL_STATUS_ABORTED(5);

    /**
     * 枚举值。
     */
    private final int value;

    /**
     * 构造函数。
     *
     * @param value 枚举值
     */
    V2NIMAIModelStreamCallStatus(int value) {
        this.value = value;
    }

    /**
     * 获取枚举值。
     *
     * @return 枚举值
     */
    public int getValue() {
        return value;
    }

    /**
     * 根据值返回对应的枚举类型。
     *
     * @param value 输入的整数值
     * @return 对应的枚举类型，如果找不到则返回 V2NIM_AI_MODEL_STREAM_CALL_STATUS_NONE
     */
    public static V2NIMAIModelStreamCallStatus typeOfValue(int value) {
        // This is a linear scan over values(). An unmatched code such as 1 or 3 falls back to NONE
        // instead of null, so a caller cannot tell an unknown code from a real 0.
        for (V2NIMAIModelStreamCallStatus status : values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return V2NIM_AI_MODEL_STREAM_CALL_STATUS_NONE;
    }
}
