/*
 * Pairs each last-message state with an integer code, and typeOfValue turns a code back into a
 * constant.
 */
package com.netease.nimlib.sdk.v2.conversation.enums;

/**
 * @Description 最近消息状态
 */
public enum V2NIMLastMessageState {
    /** 默认状态 */
    V2NIM_MESSAGE_STATE_DEFAULT(0),
    /** 撤回状态 */
    V2NIM_MESSAGE_STATE_REVOKED(1),
    /** 最近消息内容客户端填写 */
    V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL(2);

    private final int value;

    V2NIMLastMessageState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes with no match return DEFAULT, so 0 and an unknown 9 both come back as DEFAULT and
     * cannot be told apart afterwards.
     */
    public static V2NIMLastMessageState typeOfValue(int value) {
        for (V2NIMLastMessageState type : values()) {
            if (type.value == value) {
                return type;
            }
        }

        return V2NIM_MESSAGE_STATE_DEFAULT;
    }
}
