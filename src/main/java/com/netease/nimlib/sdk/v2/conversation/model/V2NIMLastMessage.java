/*
 * Read-only summary of the last message shown for a conversation: its state, a reference to the
 * message, type and subtype, sending state, text or attachment, revoke details, extensions and
 * sender name. It uses the same message enums and reference type as V2NIMMessage, so its values
 * can be compared with those of a full message.
 */
package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

/**
 * 会话最后一条消息
 */
public interface V2NIMLastMessage {

    V2NIMLastMessageState getLastMessageState();

    V2NIMMessageRefer getMessageRefer();

    V2NIMMessageType getMessageType();

    int getSubType();

    V2NIMMessageSendingState getSendingState();

    String getText();

    V2NIMMessageAttachment getAttachment();

    String getRevokeAccountId();

    V2NIMMessageRevokeType getRevokeType();

    String getServerExtension();

    String getCallbackExtension();

    String getSenderName();
}
