/*
 * Maps member roles to codes: 0 normal member, 1 owner, 2 manager. The owner has the lower code,
 * so the codes do not rank authority.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 群成员角色
 */
public enum V2NIMTeamMemberRole {
    /**
     * 普通成员
     */
    V2NIM_TEAM_MEMBER_ROLE_NORMAL(0),

    /**
     * 群主
     */
    V2NIM_TEAM_MEMBER_ROLE_OWNER(1),

    /**
     * 管理员
     */
    V2NIM_TEAM_MEMBER_ROLE_MANAGER(2);

    private final int value;

    V2NIMTeamMemberRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamMemberRole typeOfValue(int value) {
        // 2 gives MANAGER; unknown codes return null.
        for (V2NIMTeamMemberRole item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
