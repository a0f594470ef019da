/*
 * Lists the notification kinds that chatroom notification attachments report through getType. Each
 * kind has a code from 0 to 18 that matches its declaration order. getValue gives the code, and
 * typeOfValue maps a code back to its constant. Several kinds come in added/removed pairs with
 * adjacent codes (2/3, 4/5, 8/9, 14/15), and 12/13 cover a ban on the whole room and its removal.
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 * 聊天室消息通知类型
 */
public enum V2NIMChatroomMessageNotificationType {
    /**
     * 新进聊天室的聊天成员通知
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_ENTER(0),
    /**
     * 离开聊天室的聊天成员通知
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_EXIT(1),
    /**
     * 聊天室黑名单成员新增通知
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_BLOCK_ADDED(2),
    /**
     * 聊天室黑名单成员移除通知
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_BLOCK_REMOVED(3),
    /**
     * 聊天室禁言成员新增通知
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_ADDED(4),
    /**
     * 聊天室禁言成员移除通知
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_REMOVED(5),
    /**
     * 聊天室基础信息更新
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_ROOM_INFO_UPDATED(6),
    /**
     * 聊天室踢人通知
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_KICKED(7),
    /**
     * 聊天室临时禁言成员新增
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_ADDED(8),
    /**
     * 聊天室临时禁言成员移除
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_REMOVED(9),
    /**
     * 聊天室成员信息更新
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_INFO_UPDATED(10),
    /**
     * 聊天室排队队列变化
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_QUEUE_CHANGE(11),
    /**
     * 聊天室整体禁言
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_CHAT_BANNED(12),
    /**
     * 聊天室整体解禁
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_CHAT_BANNED_REMOVED(13),
    /**
     * 添加指定 Tag 的成员禁言时间
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_ADDED(14),
    /**
     * 移除指定 Tag 禁言的成员禁言时间
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAG_TEMP_CHAT_BANNED_REMOVED(15),
    /**
     * 消息撤回通知
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MESSAGE_REVOKE(16),
    /**
     * 更新成员 Tag 通知
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_TAGS_UPDATE(17),
    /**
     * 更新成员角色通知
     */
    V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_ROLE_UPDATE(18),
    /**
     * Any new constant needs a code not already used, because typeOfValue returns the first
     * constant in declaration order whose code matches.
     */
    ;

    private int value;

    V2NIMChatroomMessageNotificationType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Scans all 19 constants on each call. For example, typeOfValue(16) returns MESSAGE_REVOKE,
     * while typeOfValue(19) or any negative code returns null, so check for null before switching
     * on the result.
     */
    public static V2NIMChatroomMessageNotificationType typeOfValue(int v) {
        for (V2NIMChatroomMessageNotificationType p : V2NIMChatroomMessageNotificationType.values()) {
            if (p.value == v) {
                return p;
            }
        }
        return null;
    }
}
