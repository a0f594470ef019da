/*
 * AI status of a message, coded 0 to 2.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 消息的 AI 状态（旧版），值与 V2NIMMessageAIStatus 一致
 */
public enum NIMMessageAIStatus {
    /**
     * 未知
     */
    NIM_MESSAGE_AI_STATUS_UNKNOW(0),

    /**
     * @数字人的消息
     */
    NIM_MESSAGE_AI_STATUS_AT(1),

    /**
     * 数字人的回复
     */
    NIM_MESSAGE_AI_STATUS_RESPONSE(2);

    private final int value;

    NIMMessageAIStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static NIMMessageAIStatus typeOfValue(int value) {
        // Unknown codes give null, whereas 0 maps to the UNKNOW constant, so a caller must tell an
        // unrecognised code apart from an unknown status.
        for (NIMMessageAIStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
