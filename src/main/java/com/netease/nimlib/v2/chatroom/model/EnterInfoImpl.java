/*
 * Describes one entry of a member's presence in a room (nick, avatar, enter time, client type),
 * parsed from a JSON string that uses snake_case keys.
 */
package com.netease.nimlib.v2.chatroom.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomEnterInfo;

import org.json.JSONObject;

public class EnterInfoImpl implements V2NIMChatroomEnterInfo {

    private String roomNick;
    private String roomAvatar;
    private long enterTime;
    private int clientType;

    @Override
    public String getRoomNick() {
        return roomNick;
    }

    @Override
    public String getRoomAvatar() {
        return roomAvatar;
    }

    @Override
    public long getEnterTime() {
        return enterTime;
    }

    @Override
    public int getClientType() {
        return clientType;
    }

    public void setRoomNick(String roomNick) {
        this.roomNick = roomNick;
    }

    public void setRoomAvatar(String roomAvatar) {
        this.roomAvatar = roomAvatar;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    /**
     * Returns null for a null or empty string, and also for malformed JSON through the catch, so a
     * caller gets either a built object or null. A missing nick or avatar stays null, while
     * enter_time and client_type fall back to 0 through optLong and optInt. For example,
     * {"enter_time":5} gives enterTime 5, clientType 0 and a null nick.
     */
    public static EnterInfoImpl fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            EnterInfoImpl enterInfo = new EnterInfoImpl();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("room_nick")) {
                enterInfo.setRoomNick(jsonObject.optString("room_nick"));
            }
            if (jsonObject.has("room_avatar")) {
                enterInfo.setRoomAvatar(jsonObject.optString("room_avatar"));
            }
            enterInfo.setEnterTime(jsonObject.optLong("enter_time"));
            enterInfo.setClientType(jsonObject.optInt("client_type"));
            return enterInfo;
        } catch (Throwable ignore) {
            return null;
        }
    }
}
