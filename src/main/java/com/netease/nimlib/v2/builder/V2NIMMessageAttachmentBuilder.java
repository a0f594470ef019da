/*
 * Holds a message type and its raw attachment text, plus an optional subtype, and hands creation
 * of the attachment object to the MessageAttachmentFactory singleton.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.message.MessageAttachmentFactory;

public class V2NIMMessageAttachmentBuilder {

    private final V2NIMMessageType messageType;
    private final String raw;

    /**
     * Stays 0 unless subType is called before build.
     */
    private int subType = 0;

    private V2NIMMessageAttachmentBuilder(V2NIMMessageType messageType, String raw) {
        this.messageType = messageType;
        this.raw = raw;
    }

    private V2NIMMessageAttachmentBuilder() {
        this.messageType = null;
        this.raw = null;
    }

    public V2NIMMessageAttachmentBuilder subType(int subType) {
        this.subType = subType;
        return this;
    }

    public static V2NIMMessageAttachmentBuilder builder(V2NIMMessageType messageType, String raw) {
        return new V2NIMMessageAttachmentBuilder(messageType, raw);
    }

    /**
     * Passes type, subtype and raw text to createAttachment; this builder does no parsing of raw
     * itself.
     */
    public V2NIMMessageAttachment build() {
        return MessageAttachmentFactory.getInstance().createAttachment(messageType, subType, raw);
    }
}
