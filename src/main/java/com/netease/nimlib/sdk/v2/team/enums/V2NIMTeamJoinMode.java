/*
 * Maps how users may enter a team, freely, by approved application, or by invitation only, to
 * codes 0 to 2.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 申请入群模式
 */
public enum V2NIMTeamJoinMode {
    /**
     * 自由加入，无需验证
     */
    V2NIM_TEAM_JOIN_MODE_FREE(0),

    /**
     * 需申请，管理员同意
     */
    V2NIM_TEAM_JOIN_MODE_APPLY(1),

    /**
     * 只能被邀请加入
     */
    V2NIM_TEAM_JOIN_MODE_INVITE(2);

    private final int value;

    V2NIMTeamJoinMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamJoinMode typeOfValue(int value) {
        // 1 gives APPLY; 3 or any other unknown code returns null.
        for (V2NIMTeamJoinMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
