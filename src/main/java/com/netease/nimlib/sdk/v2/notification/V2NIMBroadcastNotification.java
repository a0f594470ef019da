/*
 * Broadcast notification: long id, sender, timestamp and content string.
 */
package com.netease.nimlib.sdk.v2.notification;

/**
 * 广播通知
 */
public interface V2NIMBroadcastNotification {

    long getId();

    String getSenderId();

    long getTimestamp();

    String getContent();
}
