/*
 * Mute operation codes: 1 mutes, 2 unmutes, and 3 is the unmute that happens automatically when a
 * mute times out. typeOfValue scans the constants and returns null when no code matches.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatMuteOperateType {

    /**
     * 禁言
     */
    MUTE(1),

    /**
     * 解除禁言
     */
    UN_MUTE(2),

    /**
     * 超时自动解除禁言
     */
    AUTO_UN_MUTE(3);

    private int value;

    QChatMuteOperateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QChatMuteOperateType typeOfValue(int value) {

        for (QChatMuteOperateType type : QChatMuteOperateType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return null;
    }
}
