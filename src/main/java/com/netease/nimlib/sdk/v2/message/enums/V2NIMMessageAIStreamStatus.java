/*
 * Maps the AI reply streaming states to integer codes from -1 to 5 and back. The lookup walks
 * values() in declaration order and returns the first constant whose code matches.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * AI消息的流式返回状态
 */
public enum V2NIMMessageAIStreamStatus {
    /**流式接入消息，这个是复合类型状态，用于查询状态。*/
    V2NIM_MESSAGE_AI_STREAM_STATUS_STREAMING(-1),
    /** 非流式接入消息。*/
    V2NIM_MESSAGE_AI_STREAM_STATUS_NONE(0),
    /** 占位代表ai消息尚未回复任何文本，默认的状态*/
    V2NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER(1),
    /** 停止：AI已停止回复，即服务端已停止回调*/
    V2NIM_MESSAGE_AI_STREAM_STATUS_STOPPED(2),
    /** 增量、覆盖消息更新：AI的消息内容已变更*/
    V2NIM_MESSAGE_AI_STREAM_STATUS_UPDATED(3),
    /** 新的一条ai回复生成结束，会有一个新的messageClientId*/
    V2NIM_MESSAGE_AI_STREAM_STATUS_GENERATED(4),
    /** 结束：ai触发了stop接口*/
    V2NIM_MESSAGE_AI_STREAM_STATUS_ABORTED(5);

    /**
     * Each constant has a distinct code, so the first match in typeOfValue is the only match.
     */
    private final int value;

    V2NIMMessageAIStreamStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMMessageAIStreamStatus typeOfValue(int value) {
        for (V2NIMMessageAIStreamStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        // Unmatched codes, for example 6, fall back to NONE, which reads as a non-streaming
        // message. The code -1 still maps to STREAMING because it is a declared constant.
        return V2NIM_MESSAGE_AI_STREAM_STATUS_NONE;
    }
}
