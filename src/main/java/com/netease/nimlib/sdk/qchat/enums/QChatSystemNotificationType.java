/*
 * Kinds of system notification. Codes 1 to 17 cover server changes, invitations and applications
 * with their outcomes, kicks, leaves, member updates and channel changes, while custom notices use
 * 100. The range 18 to 99 has no constant, so typeOfValue returns null for it.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 系统通知的类型
 */
public enum QChatSystemNotificationType {

    /**
     * 邀请加入服务器
     */
    SERVER_MEMBER_INVITE(1),

    /**
     * 拒绝邀请
     */
    SERVER_MEMBER_INVITE_REJECT(2),

    /**
     * 申请加入服务器
     */
    SERVER_MEMBER_APPLY(3),

    /**
     * 拒绝申请
     */
    SERVER_MEMBER_APPLY_REJECT(4),

    /**
     * 创建服务器
     */
    SERVER_CREATE(5),

    /**
     * 删除服务器
     */
    SERVER_REMOVE(6),

    /**
     * 修改服务器
     */
    SERVER_UPDATE(7),

    /**
     * 成员受邀加入
     */
    SERVER_MEMBER_INVITE_DONE(8),

    /**
     * 接受邀请
     */
    SERVER_MEMBER_INVITE_ACCEPT(9),

    /**
     * 成员申请后加入
     */
    SERVER_MEMBER_APPLY_DONE(10),

    /**
     * 同意申请
     */
    SERVER_MEMBER_APPLY_ACCEPT(11),

    /**
     * 踢出成员
     */
    SERVER_MEMBER_KICK(12),

    /**
     * 成员离开
     */
    SERVER_MEMBER_LEAVE(13),

    /**
     * 成员信息修改
     */
    SERVER_MEMBER_UPDATE(14),

    /**
     * 创建频道
     */
    CHANNEL_CREATE(15),

    /**
     * 删除频道
     */
    CHANNEL_REMOVE(16),

    /**
     * 修改频道
     */
    CHANNEL_UPDATE(17),

    /**
     * 自定义通知
     */
    CUSTOM(100);

    private final int value;

    QChatSystemNotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatSystemNotificationType typeOfValue(int value) {
        for (QChatSystemNotificationType type : QChatSystemNotificationType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
