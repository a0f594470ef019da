/*
 * How AI regeneration applies its output, coded 1 to update the original message or 2 to create a
 * new one; there is no reverse lookup.
 */
package com.netease.nimlib.sdk.msg.enums;

/**
 * AI 消息重新生成的方式
 */
public enum NIMMessageAIRegenOpType {
    /** 更新原消息 */
    NIM_MESSAGE_AI_REGEN_OP_UPDATE(1),
    /** 生成一条新消息 */
    NIM_MESSAGE_AI_REGEN_OP_NEW(2);

    private final int value;

    NIMMessageAIRegenOpType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
