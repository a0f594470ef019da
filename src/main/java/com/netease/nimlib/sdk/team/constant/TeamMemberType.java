/*
 * Maps team member roles to ints and back.
 */
package com.netease.nimlib.sdk.team.constant;

/**
 * 群成员类型，值与 V2NIMTeamMemberRole 一致
 */
public enum TeamMemberType {
    Normal(0),

    Owner(1),

    Manager(2);

    private final int value;

    TeamMemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 未知的值按普通成员处理
     */
    public static TeamMemberType typeOfValue(int value) {
        // Linear scan over values(): 2 returns Manager, while 7 matches nothing and falls through
        // to Normal.
        for (TeamMemberType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Normal;
    }
}
