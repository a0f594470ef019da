/*
 * Parses a message-revoke notification, adding the revoked message's client id and time to the
 * shared fields.
 */
package com.netease.nimlib.v2.chatroom.notification2;

import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomMessageRevokeNotificationAttachment;

import org.json.JSONObject;

public class MessageRevokeNotificationAttachment extends ChatroomNotificationBase implements V2NIMChatroomMessageRevokeNotificationAttachment {

    private String messageClientId;

    private Long messageTime;

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public long getMessageTime() {
        return messageTime == null ? 0 : messageTime;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // msgTime and msgId are optional. Without them, the time reads 0 and the client id is
        // null.
        if (json.has("msgTime")) {
            messageTime = JsonUtils.getLong(json, "msgTime");
        }
        if (json.has("msgId")) {
            messageClientId = JsonUtils.getString(json, "msgId");
        }
    }
}
