/*
 * Maps the notification subtypes to integer codes in two blocks: ordinary team events use 0 to 10,
 * and super team events use 401 to 411. The two blocks hold parallel kinds of event. The lookup
 * scans every constant linearly, so declaration order has no effect on which constant a code
 * resolves to.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 通知消息子类型
 */
public enum V2NIMMessageNotificationType {
    /** 邀请成员加入群的通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_INVITE(0),
    /** 踢出群的通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_KICK(1),
    /** 主动退群通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_LAVE(2),
    /** 修改群信息 通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_UPDATE_TINFO(3),
    /** 群解散通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_DISMISS(4),
    /** 申请群请求被通过的通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_APPLY_PASS(5),
    /** 群拥有者变更   */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_OWNER_TRANSFER(6),
    /** 增加管理员   */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_ADD_MANAGER(7),
    /** 移除管理员  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_REMOVE_MANAGER(8),
    /** 主动同意邀请的通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_INVITE_ACCEPT(9),
    /** 群禁言 */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_TEAM_BANNED_TEAM_MEMBER(10),

    /** 邀请成员加入群的通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_INVITE(401),
    /** 踢出群的通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_KICK(402),
    /** 主动退群通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_LAVE(403),
    /** 修改群信息 通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_UPDATE_TINFO(404),
    /** 群解散通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_DISMISS(405),
    /** 群拥有者变更  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_OWNER_TRANSFER(406),
    /** 增加管理员  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_ADD_MANAGER(407),
    /** 移除管理员  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_REMOVE_MANAGER(408),
    /** 群禁言   */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_BANNED_TEAM_MEMBER(409),
    /** 申请群请求被通过的通知   */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_APPLY_PASS(410),
    /** 主动同意邀请的通知  */
    V2NIM_MESSAGE_NOTIFICATION_TYPE_SUPER_TEAM_INVITE_ACCEPT(411);

    /**
     * Codes are neither contiguous nor paired by a fixed offset. Team APPLY_PASS is 5 while the
     * super team one is 410, and team BANNED is 10 while the super team one is 409. Adding 400 to
     * a team code therefore does not always give the matching super team code.
     */
    private final int value;

    V2NIMMessageNotificationType(int value) {
        this.value = value;
    }

    public static V2NIMMessageNotificationType typeOfValue(int value) {
        for (V2NIMMessageNotificationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Any code outside both blocks, such as 11 or 400, returns null rather than a default
        // constant.
        return null;
    }

    public int getValue() {
        return value;
    }
}
