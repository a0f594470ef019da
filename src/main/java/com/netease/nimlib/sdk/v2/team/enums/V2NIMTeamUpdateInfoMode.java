/*
 * Maps who may edit team profile data, owner and managers or everyone, to codes 0 and 1, with a
 * lookup back from the code.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 修改群资料权限
 */
public enum V2NIMTeamUpdateInfoMode {
    /**
     * 群主与管理员
     */
    V2NIM_TEAM_UPDATE_INFO_MODE_MANAGER(0),

    /**
     * 所有人
     */
    V2NIM_TEAM_UPDATE_INFO_MODE_ALL(1);

    private final int value;

    V2NIMTeamUpdateInfoMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamUpdateInfoMode typeOfValue(int value) {
        // 0 gives MANAGER; unknown codes return null.
        for (V2NIMTeamUpdateInfoMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
