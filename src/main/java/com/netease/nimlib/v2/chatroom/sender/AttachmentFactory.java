/*
 * Turns a chatroom message type and its raw attachment data into an attachment object, choosing a
 * parser by message type.
 */
package com.netease.nimlib.v2.chatroom.sender;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.chatroom.notification3.NotificationAttachmentParser;
import com.netease.nimlib.v2.message.MessageAttachmentFactory;
import com.netease.nimlib.v2.message.attachment.CustomAttachmentImpl;

public class AttachmentFactory {

    private static NotificationAttachmentParser notificationFactory;

    /**
     * Notification messages go to the notification parser, which is the only path that receives
     * roomId. Custom messages wrap the raw data in CustomAttachmentImpl. Every other type is
     * handed to the shared MessageAttachmentFactory together with its subType, so subType is
     * ignored for notification and custom types.
     */
    public static V2NIMMessageAttachment createAttachment(String roomId, V2NIMMessageType messageType, int subType, String attachmentData) {
        if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            return getNotificationFactory().parseAttachment(roomId, messageType, attachmentData);
        } else if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) {
            return new CustomAttachmentImpl(attachmentData);
        } else {
            return MessageAttachmentFactory.getInstance().createAttachment(messageType, subType, attachmentData);
        }
    }

    /**
     * Creates the parser on first use and returns the same instance afterwards; the field is
     * static, so all rooms share it.
     */
    private static NotificationAttachmentParser getNotificationFactory() {
        if (notificationFactory == null) {
            notificationFactory = new NotificationAttachmentParser();
        }
        return notificationFactory;
    }
}
