/*
 * Wraps the operation type for regenerating an AI message. The only validity rule is that the type
 * is set, and the nested Builder forwards its one field to the public constructor.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIRegenOpType;

import java.io.Serializable;

/**
 * 重新生成AI消息的参数类
 */
public class V2NIMMessageAIRegenParams implements Serializable {

    /**
     * 操作类型
     */
    private V2NIMMessageAIRegenOpType operationType;

    /**
     * Private; it leaves operationType null, so isValid returns false.
     */
    private V2NIMMessageAIRegenParams() {
    }

    public V2NIMMessageAIRegenParams(V2NIMMessageAIRegenOpType operationType) {
        this.operationType = operationType;
    }

    public V2NIMMessageAIRegenOpType getOperationType() {
        return operationType;
    }

    public void setOperationType(V2NIMMessageAIRegenOpType operationType) {
        // The setter accepts null, which makes isValid return false again.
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

    public static class Builder {

        /**
         * 操作类型
         */
        private V2NIMMessageAIRegenOpType operationType;

        /**
         * 操作类型
         */
        public Builder operationType(V2NIMMessageAIRegenOpType operationType) {
            this.operationType = operationType;
            return this;
        }

        public V2NIMMessageAIRegenParams build() {
            // A builder with no operationType call yields null, which isValid rejects.
            return new V2NIMMessageAIRegenParams(operationType);
        }
    }
}
