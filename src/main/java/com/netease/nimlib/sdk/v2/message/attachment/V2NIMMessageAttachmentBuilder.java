/*
 * Wraps a raw string in a RawMessageAttachmentImpl: builder(raw) keeps the string, and each
 * build() call passes it unchanged to a new attachment object.
 */
package com.netease.nimlib.sdk.v2.message.attachment;

import com.netease.nimlib.v2.message.attachment.RawMessageAttachmentImpl;

/**
 * 自定义消息附件 builder
 */
public final class V2NIMMessageAttachmentBuilder {

    private final String raw;

    private V2NIMMessageAttachmentBuilder(String raw){
        this.raw = raw;
    }

    public static V2NIMMessageAttachmentBuilder builder(String raw) {
        return new V2NIMMessageAttachmentBuilder(raw);
    }

    public RawMessageAttachmentImpl build() {
        return new RawMessageAttachmentImpl(raw);
    }
}
