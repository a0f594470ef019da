/*
 * Read-only unread state of one channel: ids, read-up-to time, unread and mention counts, their
 * cap, and last message time.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 频道的未读信息
 */
public interface QChatUnreadInfo extends Serializable {

    long getServerId();

    long getChannelId();

    /**
     * 已读到的时间
     */
    long getAckTimeTag();

    int getUnreadCount();

    /**
     * @我的未读数
     */
    int getMentionedCount();

    /**
     * 未读数的上限
     */
    int getMaxCount();

    /**
     * 最后一条消息的时间
     */
    long getLastMsgTime();
}
