package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomQueueLevelMode;

import java.io.Serializable;

/**
 * 聊天室信息
 */
public interface V2NIMChatroomInfo extends Serializable {


    /**
     * 获取聊天室ID
     *
     * @return 聊天室ID
     */
    String getRoomId();

    /**
     * 获取聊天室名称
     *
     * @return 聊天室名称
     */
    String getRoomName();

    /**
     * 获取聊天室公告
     *
     * @return 聊天室公告
     */
    String getAnnouncement();

    /**
     * 获取聊天室视频或语音连接地址
     *
     * @return 聊天室视频或语音连接地址
     */
    String getLiveUrl();

    /**
     * 获取聊天室在线用户数
     *
     * @return 聊天室在线用户数
     */
    int getOnlineUserCount();

    /**
     * 获取聊天室扩展字段
     *
     * @return 聊天室扩展字段
     */
    String getServerExtension();

    /**
     * 获取聊天室创建者ID
     *
     * @return 聊天室创建者ID
     */
    String getCreatorAccountId();

    /**
     * 聊天室当前是否全员禁言
     *
     * @return 聊天室当前是否全员禁言
     */
    boolean isChatBanned();

    /**
     * 聊天室当前是否有效
     *
     * @return 聊天室当前是否有效
     */
    boolean isValidRoom();

    /**
     * 获取聊天室队列管理变更模式
     *
     * @return 聊天室队列管理变更模式
     */
    V2NIMChatroomQueueLevelMode getQueueLevelMode();
}
