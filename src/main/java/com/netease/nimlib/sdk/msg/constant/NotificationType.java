/*
 * Super team notification kinds, coded 401 to 411 in order. NotificationAttachment.parse reads
 * this code from the attachment and picks a subclass from the result.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 通知消息的类型，值为通知附件中的 "id"（与 V2NIMMessageNotificationType 的超大群通知一致）
 */
public enum NotificationType {
    SUPER_TEAM_INVITE(401),

    SUPER_TEAM_KICK(402),

    SUPER_TEAM_LEAVE(403),

    SUPER_TEAM_UPDATE_T_INFO(404),

    SUPER_TEAM_DISMISS(405),

    SUPER_TEAM_CHANGE_OWNER(406),

    SUPER_TEAM_ADD_MANAGER(407),

    SUPER_TEAM_REMOVE_MANAGER(408),

    SUPER_TEAM_MUTE_TLIST(409),

    SUPER_TEAM_APPLY_PASS(410),

    SUPER_TEAM_INVITE_ACCEPT(411);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 未知的值为 null
     */
    public static NotificationType typeOfValue(int value) {
        // Any code outside 401 to 411 returns null, which makes NotificationAttachment.parse
        // return null.
        for (NotificationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
