/*
 * Connection states, each paired with an int protocol value. typeOfValue maps a received int back
 * to a constant.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * 连接状态
 */
public enum V2NIMConnectStatus {
    /**
     * 未连接
     */
    V2NIM_CONNECT_STATUS_DISCONNECTED(0),

    /**
     * 已连接
     */
    V2NIM_CONNECT_STATUS_CONNECTED(1),

    /**
     * 连接中
     */
    V2NIM_CONNECT_STATUS_CONNECTING(2),

    /**
     * 等待重连
     */
    V2NIM_CONNECT_STATUS_WAITING(3);

    private final int value;

    V2NIMConnectStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按协议值查找，未知值返回 null
     */
    public static V2NIMConnectStatus typeOfValue(int value) {
        // Scans all constants linearly. typeOfValue(2) gives CONNECTING, and typeOfValue(5) gives
        // null.
        for (V2NIMConnectStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
