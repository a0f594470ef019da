/*
 * Data-sync progress states with protocol ints 1 to 3 and a reverse lookup.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * 数据同步状态
 */
public enum V2NIMDataSyncState {
    /**
     * 等待同步
     */
    V2NIM_DATA_SYNC_STATE_WAITING(1),

    /**
     * 同步中
     */
    V2NIM_DATA_SYNC_STATE_SYNCING(2),

    /**
     * 同步完成
     */
    V2NIM_DATA_SYNC_STATE_COMPLETED(3);

    private final int value;

    V2NIMDataSyncState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按协议值查找，未知值返回 null
     */
    public static V2NIMDataSyncState typeOfValue(int value) {
        // There is no constant for 0, so typeOfValue(0) returns null just as an out-of-range 4
        // does.
        for (V2NIMDataSyncState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
