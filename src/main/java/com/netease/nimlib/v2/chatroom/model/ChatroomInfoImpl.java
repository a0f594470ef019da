/*
 * Holds a chatroom's properties as a mutable object behind the V2NIMChatroomInfo interface, filled
 * by one of two factories. fromPacket reads all ten fields from a binary Property by numeric tag.
 * fromJson copies only the five keys it finds and leaves the rest at Java defaults. Getters return
 * the stored values, and setters replace them without any checks.
 */
package com.netease.nimlib.v2.chatroom.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomQueueLevelMode;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;

import org.json.JSONObject;

public class ChatroomInfoImpl implements V2NIMChatroomInfo {

    private String roomId;
    private String roomName;
    private String announcement;
    private String liveUrl;
    /**
     * Set from packet tag 9, where any integer above zero counts as valid. fromJson never sets it,
     * so JSON-built objects report false.
     */
    private boolean validRoom;
    private String serverExtension;
    /**
     * Stays null when fromJson sees no "queueLevel" key. Otherwise it holds whatever typeOfValue
     * maps the integer to.
     */
    private V2NIMChatroomQueueLevelMode queueLevelMode;
    private String creatorAccountId;
    /**
     * Filled only from packet tag 101. The JSON path leaves it at 0.
     */
    private int onlineUserCount;
    private boolean chatBanned;

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getRoomName() {
        return roomName;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getLiveUrl() {
        return liveUrl;
    }

    @Override
    public boolean isValidRoom() {
        return validRoom;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public V2NIMChatroomQueueLevelMode getQueueLevelMode() {
        return queueLevelMode;
    }

    @Override
    public String getCreatorAccountId() {
        return creatorAccountId;
    }

    @Override
    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    @Override
    public boolean isChatBanned() {
        return chatBanned;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setValidRoom(boolean validRoom) {
        this.validRoom = validRoom;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setQueueLevelMode(V2NIMChatroomQueueLevelMode queueLevelMode) {
        this.queueLevelMode = queueLevelMode;
    }

    public void setCreatorAccountId(String creatorAccountId) {
        this.creatorAccountId = creatorAccountId;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public void setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
    }

    @Override
    public String toString() {
        // Prints every field, including nulls as the text "null", for logging.
        return "V2NIMChatroomInfoImpl{" +
                "roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", announcement='" + announcement + '\'' +
                ", liveUrl='" + liveUrl + '\'' +
                ", isValidRoom=" + validRoom +
                ", serverExtension='" + serverExtension + '\'' +
                ", queueLevelMode=" + queueLevelMode +
                ", creatorAccountId='" + creatorAccountId + '\'' +
                ", onlineUserCount=" + onlineUserCount +
                ", chatBanned=" + chatBanned +
                '}';
    }

    /**
     * The reader must be non-null because it is used without a check. The two flags use "> 0": a
     * tag value of 1 or 2 gives true, and 0 or a negative value gives false.
     */
    public static ChatroomInfoImpl fromPacket(Property reader) {
        ChatroomInfoImpl info = new ChatroomInfoImpl();
        info.setRoomId(reader.getString(1));
        info.setRoomName(reader.getString(3));
        info.setAnnouncement(reader.getString(4));
        info.setLiveUrl(reader.getString(5));
        info.setCreatorAccountId(reader.getString(100));
        info.setValidRoom(reader.getInteger(9) > 0);
        info.setServerExtension(reader.getString(12));
        info.setOnlineUserCount(reader.getInteger(101));
        info.setChatBanned(reader.getInteger(102) > 0);
        // The integer at tag 16 is mapped to the enum through typeOfValue.
        info.setQueueLevelMode(V2NIMChatroomQueueLevelMode.typeOfValue(reader.getInteger(16)));
        return info;
    }

    /**
     * Returns null only for null input. roomId, creatorAccountId, validRoom, onlineUserCount and
     * chatBanned are never read here, so they stay null, false or 0.
     */
    public static ChatroomInfoImpl fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ChatroomInfoImpl info = new ChatroomInfoImpl();
        try {
            if (jsonObject.has("roomName")) {
                info.setRoomName(jsonObject.optString("roomName"));
            }
            if (jsonObject.has("announcement")) {
                info.setAnnouncement(jsonObject.optString("announcement"));
            }
            if (jsonObject.has("liveUrl")) {
                info.setLiveUrl(jsonObject.optString("liveUrl"));
            }
            // The JSON key "extension" fills serverExtension, not a field of that name.
            if (jsonObject.has("extension")) {
                info.setServerExtension(jsonObject.optString("extension"));
            }

            if (jsonObject.has("queueLevel")) {
                info.setQueueLevelMode(V2NIMChatroomQueueLevelMode.typeOfValue(jsonObject.optInt("queueLevel")));
            }
        } catch (Throwable e) {
            // The error is only logged. The partly filled object is still returned, keeping every
            // field set before the failure.
            Logger.error("V2NIMChatroomInfoImpl", "fromNotification error, json=" + jsonObject);
        }
        return info;
    }
}
