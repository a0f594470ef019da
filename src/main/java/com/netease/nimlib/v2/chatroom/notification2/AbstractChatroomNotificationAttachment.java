/*
 * Common supertype for the chatroom notification attachments; it adds nothing to the interface it
 * implements.
 */
package com.netease.nimlib.v2.chatroom.notification2;

import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomNotificationAttachment;

public abstract class AbstractChatroomNotificationAttachment implements V2NIMChatroomNotificationAttachment {
}
