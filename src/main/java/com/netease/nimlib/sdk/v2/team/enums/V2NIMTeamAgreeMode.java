/*
 * Maps whether an invitee must accept a team invitation to codes 0 (acceptance needed) and 1 (no
 * acceptance), with a lookup back from the code.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 被邀请人同意模式
 */
public enum V2NIMTeamAgreeMode {
    /**
     * 需被邀请人同意
     */
    V2NIM_TEAM_AGREE_MODE_AUTH(0),

    /**
     * 无需被邀请人同意
     */
    V2NIM_TEAM_AGREE_MODE_NO_AUTH(1);

    private final int value;

    V2NIMTeamAgreeMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamAgreeMode typeOfValue(int value) {
        // 1 returns NO_AUTH; 2 matches neither constant and yields null.
        for (V2NIMTeamAgreeMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
