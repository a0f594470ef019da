/*
 * Holds the operation type for regenerating an AI message. The type can come from the public
 * constructor, the setter or the Builder. isValid only checks that the type is non-null, so a
 * Builder whose operationType was never called builds an object that reports itself invalid.
 */
package com.netease.nimlib.sdk.msg.params;

import com.netease.nimlib.sdk.msg.enums.NIMMessageAIRegenOpType;

import java.io.Serializable;

/**
 * 消息重新生成的配置参数
 */
public class NIMMessageAIRegenParams implements Serializable {

    /**
     * 重新生成的类型
     */
    private NIMMessageAIRegenOpType operationType;

    /**
     * Private, so outside code must pass a type, even if null, through the public constructor or
     * the Builder.
     */
    private NIMMessageAIRegenParams() {

    }

    public NIMMessageAIRegenParams(NIMMessageAIRegenOpType operationType) {
        this.operationType = operationType;
    }

    public NIMMessageAIRegenOpType getOperationType() {
        return operationType;
    }

    public void setOperationType(NIMMessageAIRegenOpType operationType) {
        this.operationType = operationType;
    }

    @Override
    public String toString() {
        return "NIMMessageAIRegenParams{" +
                "operationType=" + operationType +
                '}';
    }

    public boolean isValid() {
        return operationType != null;
    }

    /**
     * No field is required: build() passes whatever type was set, including null, and leaves
     * validation to isValid.
     */
    public static class Builder {
        /**
         * 重新生成的类型
         */
        private NIMMessageAIRegenOpType operationType;

        public Builder operationType(NIMMessageAIRegenOpType type) {
            this.operationType = type;
            return this;
        }

        public NIMMessageAIRegenParams build() {
            return new NIMMessageAIRegenParams(operationType);
        }
    }
}
