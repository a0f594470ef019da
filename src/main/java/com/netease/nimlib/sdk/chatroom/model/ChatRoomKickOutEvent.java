/*
 * Immutable event saying the user was removed from a chat room, with the room, an integer reason
 * code and an extension string.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * 被移出聊天室的事件：房间号、原因码与扩展字段
 */
public class ChatRoomKickOutEvent implements Serializable {

    private final String roomId;

    /**
     * Raw int code; this class does no mapping to named reasons.
     */
    private final int reason;

    private final String extension;

    public ChatRoomKickOutEvent(String roomId, int reason, String extension) {
        this.roomId = roomId;
        this.reason = reason;
        this.extension = extension;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getReason() {
        return reason;
    }

    public String getExtension() {
        return extension;
    }
}
