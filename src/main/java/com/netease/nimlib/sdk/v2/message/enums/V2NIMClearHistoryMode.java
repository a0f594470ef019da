/*
 * Maps the history-clearing modes to integer codes 0 to 2. typeOfValue finds a mode by scanning
 * the constants for a matching code.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 清空会话历史消息类型
 */
public enum V2NIMClearHistoryMode {
    /** 删除所有，同时清除本地和服务器端消息 */
    V2NIM_CLEAR_HISTORY_MODE_ALL(0),
    /** 仅删除本地消息 */
    V2NIM_CLEAR_HISTORY_MODE_LOCAL(1),
    /** 删除所有漫游消息，并且服务器端漫游消息不可恢复 */
    V2NIM_CLEAR_HISTORY_MODE_LOCAL_IRREPARABLY(2);

    private final int value;

    V2NIMClearHistoryMode(int value) {
        this.value = value;
    }

    public static V2NIMClearHistoryMode typeOfValue(int value) {
        for (V2NIMClearHistoryMode mode : values()) {
            if (mode.value == value) return mode;
        }
        // Unknown codes fall back to ALL, so an unmatched value such as 7 is read as the widest
        // clearing mode.
        return V2NIM_CLEAR_HISTORY_MODE_ALL;
    }

    public int getValue() {
        return value;
    }
}
