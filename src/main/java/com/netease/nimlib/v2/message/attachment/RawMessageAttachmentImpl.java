/*
 * Wraps an attachment string without parsing it; getRaw returns exactly the string given to the
 * constructor, which may be null.
 */
package com.netease.nimlib.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

public class RawMessageAttachmentImpl implements V2NIMMessageAttachment {


    private String raw;

    public RawMessageAttachmentImpl(String raw) {
        this.raw = raw;
    }

    @Override
    public String getRaw() {
        return raw;
    }
}
