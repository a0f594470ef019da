/*
 * Maps the integer kick-reason codes sent by the server to constants: -1 means unknown, and 1 to 5
 * are the listed causes. getValue returns a constant's code, and typeOfValue does the reverse
 * lookup by scanning values().
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 * 聊天室中踢人原因
 * <p>该枚举值由服务器返回
 */
public enum V2NIMChatroomKickedReason {
    /**
     * 未知错误
     */
    V2NIM_CHATROOM_KICKED_REASON_UNKNOWN(-1),
    /**
     * 被踢出时聊天室已经失效
     */
    V2NIM_CHATROOM_KICKED_REASON_CHATROOM_INVALID(1),
    /**
     * 被管理员或者创建者踢出
     */
    V2NIM_CHATROOM_KICKED_REASON_BY_MANAGER(2),
    /**
     * 被其他客户端踢出
     */
    V2NIM_CHATROOM_KICKED_REASON_BY_CONFLICT_LOGIN(3),
    /**
     * 当前成员被设置为禁用状态，被当前聊天室静默拉黑
     */
    V2NIM_CHATROOM_KICKED_REASON_SILENTLY(4),
    /**
     * 被当前聊天室全局禁止访问黑名单中
     */
    V2NIM_CHATROOM_KICKED_REASON_BE_BLOCKED(5),
    ;

    private int value;

    V2NIMChatroomKickedReason(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * typeOfValue(2) returns BY_MANAGER. Codes with no constant, such as 0 or 6, return null
     * rather than UNKNOWN, so callers must handle null.
     */
    public static V2NIMChatroomKickedReason typeOfValue(int v) {
        for (V2NIMChatroomKickedReason p : V2NIMChatroomKickedReason.values()) {
            if (p.value == v) {
                return p;
            }
        }
        return null;
    }
}
