/*
 * Maps team kinds to codes: 0 invalid, 1 advanced team, 2 super team.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 群组类型
 */
public enum V2NIMTeamType {
    /**
     * 无效
     */
    V2NIM_TEAM_TYPE_INVALID(0),

    /**
     * 高级群
     */
    V2NIM_TEAM_TYPE_NORMAL(1),

    /**
     * 超大群
     */
    V2NIM_TEAM_TYPE_SUPER(2);

    private final int value;

    V2NIMTeamType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamType typeOfValue(int value) {
        // typeOfValue(0) returns the INVALID constant, not null; null comes only for codes outside
        // 0 to 2.
        for (V2NIMTeamType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
