/*
 * Maps the two history query modes to numeric codes and back.
 */
package com.netease.nimlib.session;

/**
 * 历史消息的查询方式
 */
public enum MessageQueryMode {
    /** 先查本地缓存，不足时查云端 */
    LOCAL_AND_REMOTE(0),
    /** 只查云端 */
    REMOTE_ONLY(1);

    private final int value;

    MessageQueryMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 不认识的值按 LOCAL_AND_REMOTE
     */
    public static MessageQueryMode typeOfValue(int value) {
        for (MessageQueryMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        // Scans both constants; an unmatched code such as 5 falls back to LOCAL_AND_REMOTE.
        return LOCAL_AND_REMOTE;
    }
}
