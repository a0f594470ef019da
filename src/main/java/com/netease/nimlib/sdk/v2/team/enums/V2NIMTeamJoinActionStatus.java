/*
 * Maps the four processing states of a join action, pending, agreed, rejected and expired, to
 * codes 0 to 3; V2NIMTeamJoinActionInfo.getActionStatus returns this type.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 入群操作的处理状态
 */
public enum V2NIMTeamJoinActionStatus {
    /**
     * 未处理
     */
    V2NIM_TEAM_JOIN_ACTION_STATUS_INIT(0),

    /**
     * 已同意
     */
    V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED(1),

    /**
     * 已拒绝
     */
    V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED(2),

    /**
     * 已过期
     */
    V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED(3);

    private final int value;

    V2NIMTeamJoinActionStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamJoinActionStatus typeOfValue(int value) {
        // 3 gives EXPIRED; 4 or a negative code returns null rather than throwing.
        for (V2NIMTeamJoinActionStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
