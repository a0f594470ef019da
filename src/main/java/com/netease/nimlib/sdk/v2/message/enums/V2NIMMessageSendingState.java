/*
 * Maps the message sending states to codes 0 to 3 and converts between a constant and its code.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息发送状态
 */
public enum V2NIMMessageSendingState {

    /** 未知状态  */
    V2NIM_MESSAGE_SENDING_STATE_UNKNOWN(0),
    /** 发送成功  */
    V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED(1),
    /** 发送失败  */
    V2NIM_MESSAGE_SENDING_STATE_FAILED(2),
    /** 发送中  */
    V2NIM_MESSAGE_SENDING_STATE_SENDING(3);

    private final int value;


    V2NIMMessageSendingState(int value) {
        this.value = value;
    }


    public static V2NIMMessageSendingState typeOfValue(int value) {
        for (V2NIMMessageSendingState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // Unmatched codes fall back to UNKNOWN, so the lookup never returns null. For example,
        // typeOfValue(4) returns UNKNOWN, the same as typeOfValue(0).
        return V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;
    }

    public int getValue() {
        return value;
    }

}
