/*
 * Holds the operation type for stopping an AI stream message and, for the update operation, the
 * replacement content. The Builder takes the type in its constructor and the content optionally.
 * isValid requires the type to be set and requires an update to carry non-empty content.
 */
package com.netease.nimlib.sdk.v2.message.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStopOpType;

import java.io.Serializable;

/**
 * 停止AI流式消息的参数
 */
public class V2NIMMessageAIStreamStopParams implements Serializable {

    /**
     * 操作类型
     */
    private V2NIMMessageAIStreamStopOpType operationType;

    /**
     * 操作内容（仅当 operationType 为 UPDATE 时应该传值）
     */
    private String updateContent;

    /**
     * Private; it leaves both fields null, which isValid rejects.
     */
    private V2NIMMessageAIStreamStopParams() {
    }

    public V2NIMMessageAIStreamStopParams(V2NIMMessageAIStreamStopOpType operationType) {
        this.operationType = operationType;
    }

    public V2NIMMessageAIStreamStopParams(V2NIMMessageAIStreamStopOpType operationType, String updateContent) {
        this.operationType = operationType;
        this.updateContent = updateContent;
    }

    public V2NIMMessageAIStreamStopOpType getOperationType() {
        return operationType;
    }

    public void setOperationType(V2NIMMessageAIStreamStopOpType operationType) {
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
     * A null type fails. The update type fails if updateContent is null or empty. Any other type
     * passes no matter what updateContent holds, including a non-empty value.
     */
    public boolean isValid() {
        if (operationType == null) {
            return false;
        }

        if (operationType == V2NIMMessageAIStreamStopOpType.V2NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE
            && TextUtils.isEmpty(updateContent)) {
            return false;
        }
        return true;
    }

    public static class Builder {
        /**
         * ai 消息停止类型
         */
        private final V2NIMMessageAIStreamStopOpType operationType;

        /**
         * 操作内容
         */
        private String updateContent;

        /**
         * The type is required when the builder is created and is final, so it cannot be changed
         * on the builder.
         */
        public Builder(V2NIMMessageAIStreamStopOpType type) {
            operationType = type;
        }

        /**
         * 操作内容（仅当 operationType 为 UPDATE 时应该传值）
         */
        public Builder updateContent(String content) {
            updateContent = content;
            return this;
        }

        public V2NIMMessageAIStreamStopParams build() {
            // Always uses the two-argument constructor, and updateContent stays null when it was
            // not set.
            return new V2NIMMessageAIStreamStopParams(operationType, updateContent);
        }
    }
}
