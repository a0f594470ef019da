/*
 * Numbers the chatroom connection and entry states from 0 (disconnected) to 6 (exited), in
 * declaration order. getValue gives the code, and typeOfValue maps a code back by scanning
 * values().
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 * 聊天室连接状态
 */
public enum V2NIMChatroomStatus {

    /**
     * 聊天室断开连接
     */
    V2NIM_CHATROOM_STATUS_DISCONNECTED(0),

    /**
     * 聊天室等待连接
     */
    V2NIM_CHATROOM_STATUS_WAITING(1),

    /**
     * 聊天室正在连接
     */
    V2NIM_CHATROOM_STATUS_CONNECTING(2),

    /**
     * 聊天室已连接(SDK内部状态，跟随进入一起回调)
     */
    V2NIM_CHATROOM_STATUS_CONNECTED(3),

    /**
     * 聊天室正在进入
     */
    V2NIM_CHATROOM_STATUS_ENTERING(4),

    /**
     * 聊天室已进入
     */
    V2NIM_CHATROOM_STATUS_ENTERED(5),

    /**
     * 聊天室退出
     */
    V2NIM_CHATROOM_STATUS_EXITED(6),
    ;

    private int value;

    V2NIMChatroomStatus(int v) {
        this.value = v;
    }

    public final int getValue() {
        return this.value;
    }

    public static V2NIMChatroomStatus typeOfValue(int v) {
        for (V2NIMChatroomStatus p : V2NIMChatroomStatus.values()) {
            if (p.value == v) {
                return p;
            }
        }
        // Codes outside 0 to 6 return null instead of a state, so callers must check for null
        // before using the result.
        return null;
    }
}
