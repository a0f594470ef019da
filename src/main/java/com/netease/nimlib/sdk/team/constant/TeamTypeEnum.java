/*
 * Maps team types to ints and back.
 */
package com.netease.nimlib.sdk.team.constant;

/**
 * 群类型，值为服务器群信息中的类型（1 为高级群，即 V2NIMTeamType 的普通群）
 */
public enum TeamTypeEnum {
    Normal(0),

    Advanced(1);

    private final int value;

    TeamTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 0 returns Normal; any value that matches nothing, such as 5, falls back to Advanced, not
     * Normal.
     */
    public static TeamTypeEnum typeOfValue(int value) {
        for (TeamTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Advanced;
    }
}
