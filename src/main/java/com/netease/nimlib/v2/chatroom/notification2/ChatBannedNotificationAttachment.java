/*
 * Builds a chat-ban notification attachment. The base parser fills the shared fields first, and
 * then the notification type, which must already be set, decides which ban flag this notice turns
 * on or off. Member-level and tag-level temporary bans both land in the same temporary flag.
 */
package com.netease.nimlib.v2.chatroom.notification2;

import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomChatBannedNotificationAttachment;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType;

import org.json.JSONObject;

public class ChatBannedNotificationAttachment extends ChatroomNotificationBase implements V2NIMChatroomChatBannedNotificationAttachment {

    /**
     * Both flags stay null for types outside the six handled below, and the getters turn null into
     * false.
     */
    private Boolean chatBanned;

    private Boolean tempChatBanned;

    private Long tempChatBannedDuration;

    @Override
    public boolean isChatBanned() {
        return Boolean.TRUE.equals(chatBanned);
    }

    @Override
    public boolean isTempChatBanned() {
        return Boolean.TRUE.equals(tempChatBanned);
    }

    @Override
    public long getTempChatBannedDuration() {
        return tempChatBannedDuration == null ? 0 : tempChatBannedDuration;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // The duration is read whatever the type. For example, a TAG_TEMP_CHAT_BANNED_ADDED notice
        // with muteDuration 60 yields isTempChatBanned true, isChatBanned false and a duration of
        // 60. Without the key, the getter returns 0.
        if (json.has("muteDuration")) {
            tempChatBannedDuration = JsonUtils.getLong(json, "muteDuration");
        }
        // getType only returns what setType stored, so setType has to run before parseJson or no
        // flag is set.
        V2NIMChatroomMessageNotificationType type = getType();
        if (type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_ADDED) {
            chatBanned = true;
        } else if (type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_REMOVED) {
            chatBanned = false;
        } else if (type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_ADDED) {
            tempChatBanned = true;
        } else if (type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_REMOVED) {
            tempChatBanned = false;
        } else if (type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_ADDED) {
            tempChatBanned = true;
        } else if (type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_REMOVED) {
            tempChatBanned = false;
        }
    }
}
