/*
 * Push scope settings as codes 1 to 5. They run from pushing every message down to pushing none,
 * with 5 meaning follow the platform default. The codes are contiguous, but typeOfValue still
 * scans values(), and 0 or 6 return null.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 推送消息的范围
 */
public enum QChatPushMsgType {

    /**
     * 推送全部消息
     */
    ALL(1),

    /**
     * 推送高、中级别消息
     */
    HIGH_MID_LEVEL(2),

    /**
     * 只推送高级别消息
     */
    HIGH_LEVEL(3),

    /**
     * 不推送
     */
    NONE(4),

    /**
     * 跟随平台默认设置
     */
    PLATFORM_DEFAULT(5);

    private final int value;

    QChatPushMsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatPushMsgType typeOfValue(int value) {
        for (QChatPushMsgType type : QChatPushMsgType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
