/*
 * Lists the resources that permissions are set on, coded 1 to 26, from server management through
 * audio and video controls to mute management. Unlike the sibling enums, the accessors here are
 * named value() and getByValue(), so code written against getValue or typeOfValue will not compile
 * for this type. The channel, category and member role models use these constants as keys of their
 * resource-to-option maps.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 可设置权限的资源
 */
public enum QChatRoleResource {

    /**
     * 管理服务器
     */
    MANAGE_SERVER(1),

    /**
     * 管理频道
     */
    MANAGE_CHANNEL(2),

    /**
     * 管理身份组
     */
    MANAGE_ROLE(3),

    /**
     * 发送消息
     */
    SEND_MSG(4),

    /**
     * 修改自己的成员信息
     */
    ACCOUNT_INFO_SELF(5),

    /**
     * 邀请他人加入服务器
     */
    INVITE_SERVER(6),

    /**
     * 踢出服务器成员
     */
    KICK_SERVER(7),

    /**
     * 修改他人的成员信息
     */
    ACCOUNT_INFO_OTHER(8),

    /**
     * 撤回他人的消息
     */
    RECALL_MSG(9),

    /**
     * 删除他人的消息
     */
    DELETE_MSG(10),

    /**
     * @他人
     */
    REMIND_OTHER(11),

    /**
     * @所有人
     */
    REMIND_EVERYONE(12),

    /**
     * 管理黑白名单
     */
    MANAGE_BLACK_WHITE_LIST(13),

    /**
     * 封禁服务器成员
     */
    BAN_SERVER_MEMBER(14),

    /**
     * 连接音视频频道
     */
    RTC_CHANNEL_CONNECT(15),

    /**
     * 断开他人的音视频连接
     */
    RTC_CHANNEL_DISCONNECT_OTHER(16),

    /**
     * 开启麦克风
     */
    RTC_CHANNEL_OPEN_MICROPHONE(17),

    /**
     * 开启摄像头
     */
    RTC_CHANNEL_OPEN_CAMERA(18),

    /**
     * 关闭他人麦克风
     */
    RTC_CHANNEL_MUTE_OTHER_MICROPHONE(19),

    /**
     * 关闭他人摄像头
     */
    RTC_CHANNEL_MUTE_OTHER_CAMERA(20),

    /**
     * 全员静音
     */
    RTC_CHANNEL_MUTE_ALL_MICROPHONE(21),

    /**
     * 关闭全员摄像头
     */
    RTC_CHANNEL_MUTE_ALL_CAMERA(22),

    /**
     * 开启屏幕共享
     */
    RTC_CHANNEL_OPEN_SCREEN_SHARE(23),

    /**
     * 关闭他人屏幕共享
     */
    RTC_CHANNEL_CLOSE_OTHER_SCREEN_SHARE(24),

    /**
     * 管理服务器禁言
     */
    MANAGE_SERVER_MUTE(25),

    /**
     * 管理频道禁言
     */
    MANAGE_CHANNEL_MUTE(26);

    private final int value;

    QChatRoleResource(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatRoleResource getByValue(int value) {
        for (QChatRoleResource type : QChatRoleResource.values()) {
            if (type.value() == value) {
                return type;
            }
        }
        return null;
    }
}
