/*
 * Maps the two AI regeneration operations, update and new, to codes 1 and 2.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * AI重新生成消息操作类型
 */
public enum V2NIMMessageAIRegenOpType {
    /**
     * 覆盖旧消息
     */
    V2NIM_MESSAGE_AI_REGEN_OP_UPDATE(1),
    /**
     * 创建新消息
     */
    V2NIM_MESSAGE_AI_REGEN_OP_NEW(2);

    private final int value;

    V2NIMMessageAIRegenOpType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMMessageAIRegenOpType typeOfValue(int value) {
        for (V2NIMMessageAIRegenOpType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // An unmatched code such as 0 yields null rather than a default constant, so the result
        // must be null-checked before use.
        return null;
    }
}
