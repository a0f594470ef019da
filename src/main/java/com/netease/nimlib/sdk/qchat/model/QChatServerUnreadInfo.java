/*
 * Read-only unread totals for one server: unread, mentioned and maximum counts.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 服务器的未读信息：其下各频道未读信息的汇总
 */
public interface QChatServerUnreadInfo extends Serializable {

    long getServerId();

    int getUnreadCount();

    int getMentionedCount();

    int getMaxCount();
}
