/*
 * Decides who is told about a mute: code 1 notifies only the muted member and code 2 notifies
 * everyone. typeOfValue returns null for codes outside these two.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatMuteNotifyScope {

    /**
     * 通知仅被禁言者
     */
    TARGET_ONLY(1),

    /**
     * 通知全体
     */
    ALL(2);

    private int value;

    QChatMuteNotifyScope(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QChatMuteNotifyScope typeOfValue(int value) {

        for (QChatMuteNotifyScope type : QChatMuteNotifyScope.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
