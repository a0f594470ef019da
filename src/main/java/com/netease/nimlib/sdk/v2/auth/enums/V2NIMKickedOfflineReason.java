/*
 * Reasons for being kicked offline, paired with protocol ints 1 to 3. typeOfValue converts a
 * received int back.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * 被踢下线原因
 */
public enum V2NIMKickedOfflineReason {
    /**
     * 被另一端登录互踢
     */
    V2NIM_KICKED_OFFLINE_REASON_CLIENT_EXCLUSIVE(1),

    /**
     * 被服务端踢下线
     */
    V2NIM_KICKED_OFFLINE_REASON_SERVER(2),

    /**
     * 被另一端主动踢下线
     */
    V2NIM_KICKED_OFFLINE_REASON_CLIENT(3);

    private final int value;

    V2NIMKickedOfflineReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按协议值查找，未知值返回 null
     */
    public static V2NIMKickedOfflineReason typeOfValue(int value) {
        // An unknown reason number returns null, for example typeOfValue(4), so callers reading a
        // kick detail should handle a missing reason.
        for (V2NIMKickedOfflineReason item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
