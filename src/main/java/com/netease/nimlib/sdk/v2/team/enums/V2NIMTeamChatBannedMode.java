/*
 * Maps team chat-ban levels to codes 0, 1 and 3; no constant has code 2.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 群禁言模式
 */
public enum V2NIMTeamChatBannedMode {
    /**
     * 不禁言
     */
    V2NIM_TEAM_CHAT_BANNED_MODE_UNBAN(0),

    /**
     * 禁言普通成员
     */
    V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_NORMAL(1),

    /**
     * 禁言所有人
     */
    V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_ALL(3);

    private final int value;

    V2NIMTeamChatBannedMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamChatBannedMode typeOfValue(int value) {
        // The scan compares stored codes, not ordinals: 3 gives BANNED_ALL even though its ordinal
        // is 2, and 2 returns null.
        for (V2NIMTeamChatBannedMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
