/*
 * Maps four join actions to codes: 0 application, 1 a manager rejecting that application, 2
 * invitation, 3 the invitee rejecting that invitation. Even codes start a request and odd codes
 * reject the one before them.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 入群操作类型
 */
public enum V2NIMTeamJoinActionType {
    /**
     * 申请入群
     */
    V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION(0),

    /**
     * 管理员拒绝申请
     */
    V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION(1),

    /**
     * 邀请入群
     */
    V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION(2),

    /**
     * 被邀请人拒绝邀请
     */
    V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION(3);

    private final int value;

    V2NIMTeamJoinActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamJoinActionType typeOfValue(int value) {
        // 2 gives INVITATION; unknown codes return null.
        for (V2NIMTeamJoinActionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
