/*
 * Turns the attachment JSON of a chatroom notification message into a typed attachment object.
 * toTypeIndex maps the JSON's "id" to a type index, and that index chooses a subclass. The new
 * instance receives the room id, type and raw text, then parses the "data" object itself.
 * Non-notification messages yield null, while unknown ids and parse failures fall back to a raw
 * attachment holding the original string.
 */
package com.netease.nimlib.v2.chatroom.notification3;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.chatroom.notification2.ChatBannedNotificationAttachment;
import com.netease.nimlib.v2.chatroom.notification2.ChatroomNotificationBase;
import com.netease.nimlib.v2.chatroom.notification2.MemberEnterNotificationAttachment;
import com.netease.nimlib.v2.chatroom.notification2.MemberRoleUpdateNotificationAttachment;
import com.netease.nimlib.v2.chatroom.notification2.MessageRevokeNotificationAttachment;
import com.netease.nimlib.v2.chatroom.notification2.QueueNotificationAttachment;
import com.netease.nimlib.v2.message.attachment.RawMessageAttachmentImpl;

import org.json.JSONObject;

public class NotificationAttachmentParser {

    public V2NIMMessageAttachment parseAttachment(String sessionId, V2NIMMessageType messageType, String attachStr) {
        // Only notification messages are handled; every other message type gets null.
        if (messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            return null;
        }
        try {
            Logger.d("V2NIMChatroomMessageNotificationAttachmentParser", "parseV2Attachment V2NIM_MESSAGE_TYPE_NOTIFICATION = " + attachStr);
            JSONObject idSection = new JSONObject(attachStr);
            V2NIMChatroomMessageNotificationType notifyType = null;
            // A missing id leaves the type null, which leads to the raw fallback below.
            if (idSection.has("id")) {
                // For example, id 306 becomes index 5, which typeOfValue then resolves; an
                // unmapped id such as 311 becomes -1.
                notifyType = V2NIMChatroomMessageNotificationType.typeOfValue(toTypeIndex(idSection.getInt("id")));
            }
            if (notifyType == null) {
                // An unrecognized notification keeps its text as a raw attachment instead of
                // failing.
                return new RawMessageAttachmentImpl(attachStr);
            }
            ChatroomNotificationBase attachment;
            switch (notifyType) {
                case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_ROLE_UPDATE: {
                    attachment = new MemberRoleUpdateNotificationAttachment();
                    break;
                }
                case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_ENTER: {
                    attachment = new MemberEnterNotificationAttachment();
                    break;
                }
                case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MESSAGE_REVOKE: {
                    attachment = new MessageRevokeNotificationAttachment();
                    break;
                }
                case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_QUEUE_CHANGE: {
                    attachment = new QueueNotificationAttachment();
                    break;
                }
                // All six chat-ban add and remove types, whether member, temporary or tag bans,
                // share one attachment class.
                case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_ADDED:
                case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_REMOVED:
                case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_ADDED:
                case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_REMOVED:
                case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_ADDED:
                case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_REMOVED: {
                    attachment = new ChatBannedNotificationAttachment();
                    break;
                }
                // Any other resolved type gets the base class, which still receives the room,
                // type, raw text and data.
                default: {
                    attachment = new ChatroomNotificationBase();
                    break;
                }
            }
            // The room id, type and raw text are set before parseJson runs.
            attachment.setRoomId(sessionId);
            attachment.setType(notifyType);
            attachment.setRaw(attachStr);
            // A missing "data" object throws, and the catch then returns a raw attachment in place
            // of the typed one.
            attachment.parseJson(idSection.getJSONObject("data"));
            return attachment;
        } catch (Throwable throwable) {
            Logger.e("V2NIMChatroomMessageNotificationAttachmentParser", "parser error", throwable);
            return new RawMessageAttachmentImpl(attachStr);
        }
    }

    // Maps the server's notification id to a V2NIMChatroomMessageNotificationType value, -1 if unknown.
    public static int toTypeIndex(int value) {
        // Ids 301 to 306 map in order to 0 to 5. Ids 307 to 310 and 326 all collapse to 18, and
        // 317, 320 and 324 all collapse to 11.
        switch (value) {
            case 306:
                return 5;
            case 315:
                return 9;
            case 316:
                return 10;
            case 321:
                return 14;
            case 301:
                return 0;
            case 304:
                return 3;
            case 305:
                return 4;
            case 310:
            case 326:
            case 308:
            case 309:
            case 307:
                return 18;
            case 302:
                return 1;
            case 303:
                return 2;
            case 312:
                return 6;
            case 313:
                return 7;
            case 314:
                return 8;
            case 317:
            case 324:
            case 320:
                return 11;
            case 322:
                return 15;
            case 323:
                return 16;
            case 318:
                return 12;
            case 319:
                return 13;
            case 325:
                return 17;
            default:
                break;
        }
        return -1;
    }
}
