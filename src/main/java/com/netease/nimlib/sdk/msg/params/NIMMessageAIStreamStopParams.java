/*
 * Parameters for stopping an AI streamed message: an operation type and, for the update operation,
 * the replacement content. Both constructors and the Builder feed the same two fields, and isValid
 * decides whether the pair is consistent. The Builder takes the type in its constructor and the
 * content optionally. Neither the constructors nor build() check anything, so isValid is the only
 * place the rules are enforced.
 */
package com.netease.nimlib.sdk.msg.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStopOpType;

import java.io.Serializable;

/**
 * AI 停止流式消息的参数
 */
public class NIMMessageAIStreamStopParams implements Serializable {

    /**
     * 停止生成的类型
     */
    private NIMMessageAIStreamStopOpType operationType;

    /**
     * 操作类型为更新时，被更新的内容
     */
    private String updateContent;

    private NIMMessageAIStreamStopParams() {

    }

    public NIMMessageAIStreamStopParams(NIMMessageAIStreamStopOpType operationType) {
        this.operationType = operationType;
    }

    public NIMMessageAIStreamStopParams(NIMMessageAIStreamStopOpType operationType, String updateContent) {
        this.operationType = operationType;
        this.updateContent = updateContent;
    }

    public NIMMessageAIStreamStopOpType getOperationType() {
        return operationType;
    }

    public void setOperationType(NIMMessageAIStreamStopOpType operationType) {
        this.operationType = operationType;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    @Override
    public String toString() {
        return "NIMMessageAIStreamStopParams{" +
                "operationType=" + operationType +
                ", updateContent=" + updateContent +
                '}';
    }

    /**
     * A null type is invalid. The update type needs non-empty content, and TextUtils.isEmpty
     * treats null and "" alike. Every other type is valid whatever the content, so a non-update
     * type with content "x" returns true and the text is simply carried along.
     */
    public boolean isValid() {
        if (this.operationType == null)
            return false;

        if (this.operationType == NIMMessageAIStreamStopOpType.NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE) {
            return !TextUtils.isEmpty(this.updateContent);
        }

        return true;
    }

    /**
     * The type is required up front and kept final, while content is optional; build() runs no
     * checks.
     */
    public static class Builder {
        /**
         * 停止生成的类型
         */
        private final NIMMessageAIStreamStopOpType operationType;

        /**
         * 操作类型为更新时，被更新的内容
         */
        private String updateContent;

        public Builder(NIMMessageAIStreamStopOpType type) {
            this.operationType = type;
        }

        public Builder updateContent(String updateContent) {
            this.updateContent = updateContent;
            return this;
        }

        public NIMMessageAIStreamStopParams build() {
            return new NIMMessageAIStreamStopParams(operationType, updateContent);
        }
    }
}
