/*
 * Maps the on/off mute setting for one-to-one chats to integer codes 0 and 1, and back again
 * through a linear lookup over the constants.
 */
package com.netease.nimlib.sdk.v2.setting.enums;

/**
 * 单聊消息免打扰模式
 */
public enum V2NIMP2PMessageMuteMode {
    /**
     * 关闭免打扰
     */
    V2NIM_P2P_MESSAGE_MUTE_MODE_OFF(0),

    /**
     * 开启免打扰
     */
    V2NIM_P2P_MESSAGE_MUTE_MODE_ON(1);

    private final int value;

    V2NIMP2PMessageMuteMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMP2PMessageMuteMode typeOfValue(int value) {
        // Compares each constant's stored code: 1 returns ON, and a code such as 5 matches nothing
        // and falls through to null.
        for (V2NIMP2PMessageMuteMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
