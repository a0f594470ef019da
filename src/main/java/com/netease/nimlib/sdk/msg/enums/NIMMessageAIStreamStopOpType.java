/*
 * What to do with a message when AI streaming is stopped, coded 0 to 2, with no lookup from a code
 * back to a constant.
 */
package com.netease.nimlib.sdk.msg.enums;

/**
 * 停止 AI 流式输出时对消息的处理方式
 */
public enum NIMMessageAIStreamStopOpType {
    /** 停止输出，保留已输出的内容 */
    NIM_MESSAGE_AI_STREAM_STOP_OP_DEFAULT(0),
    /** 停止并撤回消息 */
    NIM_MESSAGE_AI_STREAM_STOP_OP_REVOKE(1),
    /** 停止并把消息内容更新为给定的文本 */
    NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE(2);

    private final int value;

    NIMMessageAIStreamStopOpType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
