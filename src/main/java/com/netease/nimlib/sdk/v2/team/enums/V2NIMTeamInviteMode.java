/*
 * Maps who may invite others into a team, managers only or everyone, to codes 0 and 1, with a
 * lookup back from the code.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 邀请入群权限
 */
public enum V2NIMTeamInviteMode {
    /**
     * 群主与管理员
     */
    V2NIM_TEAM_INVITE_MODE_MANAGER(0),

    /**
     * 所有人
     */
    V2NIM_TEAM_INVITE_MODE_ALL(1);

    private final int value;

    V2NIMTeamInviteMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamInviteMode typeOfValue(int value) {
        // 0 gives MANAGER; any value other than 0 or 1 returns null, so callers must check before
        // use.
        for (V2NIMTeamInviteMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
