/*
 * Contract for building a message attachment from a message type and its JSON text.
 */
package com.netease.nimlib.v2.message;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

public interface MessageAttachmentFactory2 {
    V2NIMMessageAttachment createAttachment(V2NIMMessageType type, String json);
}
