/*
 * Parses a member-enter notification, adding the entering member's ban state to the shared fields
 * that the base class reads.
 */
package com.netease.nimlib.v2.chatroom.notification2;

import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomMemberEnterNotificationAttachment;

import org.json.JSONObject;

public class MemberEnterNotificationAttachment extends ChatroomNotificationBase implements V2NIMChatroomMemberEnterNotificationAttachment {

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
        if (json.has("muted")) {
            // Only the integer 1 means banned; 0 or any other number gives false. A missing key
            // leaves the flag null, which the getter also reports as false.
            chatBanned = JsonUtils.getInt(json, "muted") == 1;
        }
        if (json.has("tempMuted")) {
            tempChatBanned = JsonUtils.getInt(json, "tempMuted") == 1;
        }
        // muteTtl supplies the temporary ban duration, which reads 0 when the key is absent.
        if (json.has("muteTtl")) {
            tempChatBannedDuration = JsonUtils.getLong(json, "muteTtl");
        }
    }
}
