/*
 * Kinds of data sync with protocol ints 1 to 3, converted back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * 数据同步类型
 */
public enum V2NIMDataSyncType {
    /**
     * 主数据同步
     */
    V2NIM_DATA_SYNC_MAIN(1),

    /**
     * 群成员同步
     */
    V2NIM_DATA_SYNC_TEAM_MEMBER(2),

    /**
     * 超大群成员同步
     */
    V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER(3);

    private final int value;

    V2NIMDataSyncType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按协议值查找，未知值返回 null
     */
    public static V2NIMDataSyncType typeOfValue(int value) {
        // A linear scan. typeOfValue(3) gives SUPER_TEAM_MEMBER, and 0 or 4 give null.
        for (V2NIMDataSyncType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
