/*
 * Maps the message pin states to codes 0 to 2: not pinned, pinned and updated.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息钉状态
 */
public enum V2NIMMessagePinState {

    V2NIM_MESSAGE_PIN_STEATE_NOT_PINNED(0),
    V2NIM_MESSAGE_PIN_STEATE_PINNED(1),
    V2NIM_MESSAGE_PIN_STEATE_UPDATED(2);

    private final int value;

    V2NIMMessagePinState(int value) {
        this.value = value;
    }

    public static V2NIMMessagePinState typeOfValue(int value) {
        for (V2NIMMessagePinState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // Codes outside 0 to 2 yield null; there is no fallback to the not-pinned state.
        return null;
    }

    public int getValue() {
        return value;
    }
}
