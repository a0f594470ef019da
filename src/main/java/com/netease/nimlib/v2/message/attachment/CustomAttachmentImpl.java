/*
 * Wraps a caller-defined attachment as an opaque string. parse simply replaces the stored string
 * and getRaw returns it unchanged, so no format is enforced.
 */
package com.netease.nimlib.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;

public class CustomAttachmentImpl implements V2NIMMessageCustomAttachment {

    private String raw;

    public CustomAttachmentImpl(String raw) {
        this.raw = raw;
    }

    @Override
    public String getRaw() {
        return raw;
    }

    @Override
    public void parse(String attachmentStr) {
        this.raw = attachmentStr;
    }
}
