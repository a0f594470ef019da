package com.netease.nimlib.v2.chatroom.helper;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.chatroom.notification3.NotificationAttachmentParser;
import com.netease.nimlib.v2.message.MessageAttachmentFactory;

/**
 * 聊天室消息附件的内置解析：通知消息按聊天室通知解析（含房间号），其余类型与 IM 消息的附件相同
 */
public class AttachmentParser {

    private static final NotificationAttachmentParser notificationParser = new NotificationAttachmentParser();

    public static V2NIMMessageAttachment parse(String roomId, V2NIMMessageType messageType, int subType, String attachment) {
        if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            return notificationParser.parseAttachment(roomId, messageType, attachment);
        }
        return MessageAttachmentFactory.getInstance().createAttachment(messageType, subType, attachment);
    }
}
