/*
 * Maps who may change a team's extension field, managers or everyone, to codes 0 and 1. It uses
 * the same codes as V2NIMTeamUpdateInfoMode but is a separate permission.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * 修改群扩展字段权限
 */
public enum V2NIMTeamUpdateExtensionMode {
    /**
     * 群主与管理员
     */
    V2NIM_TEAM_UPDATE_EXTENSION_MODE_MANAGER(0),

    /**
     * 所有人
     */
    V2NIM_TEAM_UPDATE_EXTENSION_MODE_ALL(1);

    private final int value;

    V2NIMTeamUpdateExtensionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamUpdateExtensionMode typeOfValue(int value) {
        // 1 gives ALL; anything else but 0 returns null.
        for (V2NIMTeamUpdateExtensionMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
