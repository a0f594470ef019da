/*
 * Selects which members a role query returns, all, normal, or owner plus managers, as codes 0 to
 * 2. These codes differ from V2NIMTeamMemberRole: 1 means normal here but owner there, so the two
 * enums cannot be swapped.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 按角色查询群成员
 */
public enum V2NIMTeamMemberRoleQueryType {
    /**
     * 所有成员
     */
    V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_ALL(0),

    /**
     * 普通成员
     */
    V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_NORMAL(1),

    /**
     * 群主与管理员
     */
    V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_MANAGER(2);

    private final int value;

    V2NIMTeamMemberRoleQueryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamMemberRoleQueryType typeOfValue(int value) {
        // 0 gives ALL; codes outside 0 to 2 return null.
        for (V2NIMTeamMemberRoleQueryType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
