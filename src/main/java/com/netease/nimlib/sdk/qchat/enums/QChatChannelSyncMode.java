/*
 * Maps whether a channel's permissions stay in step with its group, 0 for NONE and 1 for SYNC, to
 * and from int codes.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 频道与所属分组的权限同步模式
 */
public enum QChatChannelSyncMode {

    /**
     * 不与分组同步
     */
    NONE(0),

    /**
     * 与分组同步
     */
    SYNC(1);

    private final int value;

    QChatChannelSyncMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatChannelSyncMode typeOfValue(int value) {
        // typeOfValue(0) matches NONE on the first comparison and returns at once.
        for (QChatChannelSyncMode type : QChatChannelSyncMode.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
