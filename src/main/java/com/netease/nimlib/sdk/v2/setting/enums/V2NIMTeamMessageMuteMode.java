/*
 * Maps the three team mute settings to integer codes 0 to 2 and back; callers must handle a null
 * result for any code outside that range.
 */
package com.netease.nimlib.sdk.v2.setting.enums;

/**
 * 群消息免打扰模式
 */
public enum V2NIMTeamMessageMuteMode {
    /**
     * 关闭免打扰
     */
    V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF(0),

    /**
     * 全部免打扰
     */
    V2NIM_TEAM_MESSAGE_MUTE_MODE_ON(1),

    /**
     * 只接收群主与管理员的消息提醒
     */
    V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON(2);

    private final int value;

    V2NIMTeamMessageMuteMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMTeamMessageMuteMode typeOfValue(int value) {
        // Scans values() in declaration order: 2 yields NORMAL_ON, while -1 or 3 match no constant
        // and return null.
        for (V2NIMTeamMessageMuteMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
