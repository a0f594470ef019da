/*
 * The data-sync level after login, paired with protocol ints 0 and 1. typeOfValue converts back
 * from those ints.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * 登录后的数据同步级别
 */
public enum V2NIMDataSyncLevel {
    /**
     * 同步全部数据
     */
    V2NIM_DATA_SYNC_TYPE_LEVEL_FULL(0),

    /**
     * 只同步基础数据
     */
    V2NIM_DATA_SYNC_TYPE_LEVEL_BASIC(1);

    private final int value;

    V2NIMDataSyncLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按协议值查找，未知值返回 null
     */
    public static V2NIMDataSyncLevel typeOfValue(int value) {
        // Scans both constants in order. typeOfValue(1) gives BASIC, and any value other than 0 or
        // 1 gives null.
        for (V2NIMDataSyncLevel item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
