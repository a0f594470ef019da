/*
 * Gives the reason a session was kicked offline as int codes 1 to 3. typeOfValue walks values() in
 * declaration order and returns the first match, so a code of 0 or 4 gives null, which callers
 * must handle.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 被踢下线的原因
 */
public enum QChatKickOutReason {

    /**
     * 被同平台的另一端踢出
     */
    KICK_BY_SAME_PLATFORM(1),

    /**
     * 被服务端踢出
     */
    KICK_BY_SERVER(2),

    /**
     * 被其他平台的一端踢出
     */
    KICK_BY_OTHER_PLATFORM(3);

    private final int value;

    QChatKickOutReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatKickOutReason typeOfValue(int value) {
        for (QChatKickOutReason type : QChatKickOutReason.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
