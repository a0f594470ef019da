/*
 * Read receipt for one team message: both ids, read and unread counts, and the latest reader.
 */
package com.netease.nimlib.sdk.v2.message;

/**
 * 群消息已读回执
 */
public interface V2NIMTeamMessageReadReceipt {

    String getConversationId();

    String getMessageClientId();

    String getMessageServerId();

    int getReadCount();

    int getUnreadCount();

    String getLatestReadAccount();
}
