/*
 * Holds the fields shared by every chatroom notification attachment and fills them from a
 * notification JSON object. Type, raw text and room id come from setters. The room id is copied
 * into the parsed member, so setRoomId must run before parseJson. Subclasses call super.parseJson
 * first and then read their own keys, and some of those depend on getType. Keys absent from the
 * JSON leave their fields null rather than empty.
 */
package com.netease.nimlib.v2.chatroom.notification2;

import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomNotificationAttachment;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.v2.chatroom.model.ChatroomInfoImpl;
import com.netease.nimlib.v2.chatroom.model.MemberImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatroomNotificationBase extends AbstractChatroomNotificationAttachment implements V2NIMChatroomNotificationAttachment {

    private V2NIMChatroomMessageNotificationType type;
    private List<String> targetIds;
    private List<String> targetNicks;
    private String targetTag;
    private String operatorId;
    private String operatorNick;
    private String notificationExtension;
    private List<String> tags;
    private String raw;
    private String roomId;

    /**
     * Protected so subclasses such as the role-update attachment can return the same parsed
     * member.
     */
    protected MemberImpl member;
    protected ChatroomInfoImpl roomInfo;

    @Override
    public V2NIMChatroomMessageNotificationType getType() {
        return type;
    }

    @Override
    public List<String> getTargetIds() {
        return targetIds;
    }

    @Override
    public List<String> getTargetNicks() {
        return targetNicks;
    }

    @Override
    public String getTargetTag() {
        return targetTag;
    }

    @Override
    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public String getOperatorNick() {
        return operatorNick;
    }

    @Override
    public String getNotificationExtension() {
        return notificationExtension;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public String getRaw() {
        return raw;
    }

    public void setType(V2NIMChatroomMessageNotificationType type) {
        this.type = type;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public V2NIMChatroomMember getCurrentMember() {
        return member;
    }

    public V2NIMChatroomInfo getChatroomInfo() {
        return roomInfo;
    }


    public void parseJson(JSONObject json) {
        // target and tarNick are each read as a JSON array of strings. Each list is built anew on
        // every parse, so a second parse replaces the old list rather than appending to it.
        if (json.has("target")) {
            JSONArray jsonArray = JsonUtils.getJSONArray(json, "target");
            targetIds = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                targetIds.add(JsonUtils.getStringAt(jsonArray, i));
            }
        }
        if (json.has("tarNick")) {
            JSONArray jsonArray = JsonUtils.getJSONArray(json, "tarNick");
            targetNicks = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                targetNicks.add(JsonUtils.getStringAt(jsonArray, i));
            }
        }
        if (json.has("operator")) {
            operatorId = JsonUtils.getString(json, "operator");
        }
        if (json.has("opeNick")) {
            operatorNick = JsonUtils.getString(json, "opeNick");
        }
        if (json.has("targetTag")) {
            targetTag = JsonUtils.getString(json, "targetTag");
        }
        if (json.has("ext")) {
            notificationExtension = JsonUtils.getString(json, "ext");
        }
        if (json.has("tags")) {
            // Unlike target, tags arrives as a string that itself holds a JSON array, so it is
            // read as text and parsed again. If that parse yields null, the field keeps its
            // earlier value.
            JSONArray jsonTag = JsonUtils.parseArray(JsonUtils.getString(json, "tags"));
            if (jsonTag != null) {
                tags = new ArrayList<>(jsonTag.length());
                for (int i = 0; i < jsonTag.length(); i++) {
                    tags.add(JsonUtils.getStringAt(jsonTag, i));
                }
            }
        }
        // member and roomInfo are reassigned on every parse. optJSONObject gives null when the key
        // is missing or holds no object, and only a non-null member receives the room id set
        // earlier.
        member = MemberImpl.fromJson(json.optJSONObject("member"));
        if (member != null) {
            member.setRoomId(roomId);
        }
        roomInfo = ChatroomInfoImpl.fromJson(json.optJSONObject("roomInfo"));
    }
}
