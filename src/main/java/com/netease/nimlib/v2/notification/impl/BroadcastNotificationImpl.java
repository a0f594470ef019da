/*
 * Immutable broadcast notification whose id, sender, timestamp and content are set once in the
 * constructor and returned by the getters.
 */
package com.netease.nimlib.v2.notification.impl;

import com.netease.nimlib.sdk.v2.notification.V2NIMBroadcastNotification;

public class BroadcastNotificationImpl implements V2NIMBroadcastNotification {

    private final long id;
    private final String senderId;
    private final long timestamp;
    private final String content;

    public BroadcastNotificationImpl(long id, String senderId, long timestamp, String attach) {
        this.id = id;
        this.senderId = senderId;
        this.timestamp = timestamp;
        // The constructor's attach argument becomes the content field, so getContent returns
        // exactly what was passed as attach.
        this.content = attach;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getContent() {
        return content;
    }
}
