/*
 * Immutable pair of room id and status code passed to chat room status observers.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * 聊天室在线状态的变化：房间号与进入结果码（200 为已进入）
 */
public class ChatRoomStatusChangeData implements Serializable {

    private final String roomId;

    /**
     * Raw int code; this class does no mapping to named states.
     */
    private final int code;

    public ChatRoomStatusChangeData(String roomId, int code) {
        this.roomId = roomId;
        this.code = code;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getCode() {
        return code;
    }
}
