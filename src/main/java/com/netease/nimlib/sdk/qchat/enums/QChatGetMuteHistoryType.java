/*
 * Scopes for fetching mute history, coded 1 to 6: server, server and channel, channel, a member in
 * a channel, a member in a server, and a member overall.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatGetMuteHistoryType {

    /**
     * 服务器下禁言历史记录
     */
    SERVER(1),

    /**
     * 服务器与频道下禁言历史记录
     */
    SERVER_AND_CHANNEL(2),

    /**
     * 频道下禁言历史记录
     */
    CHANNEL(3),

    /**
     * 特定成员在频道下禁言历史记录
     */
    MEMBER_IN_CHANNEL(4),

    /**
     * 特定成员在服务器下禁言历史记录
     */
    MEMBER_IN_SERVER(5),

    /**
     * 特定成员的禁言历史记录
     */
    MEMBER(6);


    private final int value;

    QChatGetMuteHistoryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all six constants; 0, 7 or any code outside 1 to 6 returns null.
     */
    public static QChatGetMuteHistoryType typeOfValue(int value) {
        for (QChatGetMuteHistoryType type : QChatGetMuteHistoryType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
