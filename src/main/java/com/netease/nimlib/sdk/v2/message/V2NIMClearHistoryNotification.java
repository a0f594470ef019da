/*
 * Reports a conversation's cleared history with deletion time and server extension.
 */
package com.netease.nimlib.sdk.v2.message;

/**
 * 清空历史消息通知
 */
public interface V2NIMClearHistoryNotification {

    String getConversationId();

    long getDeleteTime();

    String getServerExtension();
}
