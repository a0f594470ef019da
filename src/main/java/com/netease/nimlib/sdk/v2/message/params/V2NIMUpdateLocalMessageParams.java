/*
 * Describes changes to a locally stored message: subtype, text, attachment, local extension and
 * sending state, where null marks a field as not given. It can be filled through the public
 * constructors, the setters or the nested builder, whose build() calls the five-argument
 * constructor. isValid() rejects a negative subtype or a sending state other than succeeded or
 * failed, and otherwise requires at least one non-null field.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;

/**
 * <pre>
 * 更新本地消息参数
 * </pre>
 */
public class V2NIMUpdateLocalMessageParams {

    /**
     * <pre>
     * 自定义消息子类型
     * </pre>
     */
    private Integer subType;

    /**
     * <pre>
     * 消息文本
     * </pre>
     */
    private String text;

    /**
     * <pre>
     * 消息附件对象
     * </pre>
     */
    private V2NIMMessageAttachment attachment;

    /**
     * <pre>
     * 本地扩展字段
     * </pre>
     */
    private String localExtension;

    /**
     * <pre>
     * 消息发送的状态
     * </pre>
     */
    private V2NIMMessageSendingState sendingState;

    /**
     * Leaves every field null, so an instance made here fails isValid until at least one field is
     * set.
     */
    public V2NIMUpdateLocalMessageParams() {

    }

    public V2NIMUpdateLocalMessageParams(Integer subType, String text, V2NIMMessageAttachment attachment, String localExtension, V2NIMMessageSendingState sendingState) {
        this.subType = subType;
        this.text = text;
        this.attachment = attachment;
        this.localExtension = localExtension;
        this.sendingState = sendingState;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
    }

    public String getLocalExtension() {
        return localExtension;
    }

    public void setLocalExtension(String localExtension) {
        this.localExtension = localExtension;
    }

    public V2NIMMessageSendingState getSendingState() {
        return sendingState;
    }

    public void setSendingState(V2NIMMessageSendingState sendingState) {
        this.sendingState = sendingState;
    }

    /**
     * The checks run in order, so a negative subtype or a disallowed sending state rejects the
     * request before any content field is looked at. Example: text "a" with FAILED gives true,
     * text "a" with any state other than SUCCEEDED or FAILED gives false, and an all-null instance
     * gives false.
     */
    public boolean isValid() {
        if (subType != null && subType < 0) {
            return false;
        }
        // Only the SUCCEEDED and FAILED states pass. Null also passes this check, because it means
        // no state was given.
        if (sendingState != null
                && sendingState != V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED
                && sendingState != V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED) {
            return false;
        }
        if (subType != null) {
            return true;
        }
        if (text != null) {
            return true;
        }
        if (attachment != null) {
            return true;
        }
        if (localExtension != null) {
            return true;
        }
        // Reached only when the other four fields are null, so a request that changes just the
        // sending state is valid.
        return sendingState != null;
    }

    /**
     * Unlike the builder of V2NIMModifyMessageParams, withSubType here takes an Integer, so null
     * can be passed to clear a subtype set earlier.
     */
    public static class V2NIMUpdateLocalMessageParamsBuilder {
        private Integer subType;
        private String text;
        private V2NIMMessageAttachment attachment;
        private String localExtension;
        private V2NIMMessageSendingState sendingState;

        private V2NIMUpdateLocalMessageParamsBuilder() {

        }

        public static V2NIMUpdateLocalMessageParamsBuilder builder() {
            return new V2NIMUpdateLocalMessageParamsBuilder();
        }

        public V2NIMUpdateLocalMessageParamsBuilder withSubType(Integer subType) {
            this.subType = subType;
            return this;
        }

        public V2NIMUpdateLocalMessageParamsBuilder withText(String text) {
            this.text = text;
            return this;
        }

        public V2NIMUpdateLocalMessageParamsBuilder withAttachment(V2NIMMessageAttachment attachment) {
            this.attachment = attachment;
            return this;
        }

        public V2NIMUpdateLocalMessageParamsBuilder withLocalExtension(String localExtension) {
            this.localExtension = localExtension;
            return this;
        }

        public V2NIMUpdateLocalMessageParamsBuilder withSendingState(V2NIMMessageSendingState sendingState) {
            this.sendingState = sendingState;
            return this;
        }

        /**
         * Delegates to the public five-argument constructor. No validation happens here, so
         * callers check isValid on the result.
         */
        public V2NIMUpdateLocalMessageParams build() {
            return new V2NIMUpdateLocalMessageParams(subType, text, attachment, localExtension, sendingState);
        }
    }
}
