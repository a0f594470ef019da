/*
 * Immutable result of one subscription query. The constructor reads the four tags from the
 * Property once, and each getter returns the stored value unchanged.
 */
package com.netease.nimlib.event;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

/**
 * 查询订阅的一项结果。属性 tag：1 事件类型，2 有效期（秒），105 订阅时间，102 被订阅的账号（与 V2 订阅结果的 tag 一致）
 */
public class EventSubscribeResultImpl implements EventSubscribeResult {

    private final int eventType;

    private final long expiry;

    private final long time;

    private final String publisherAccount;

    public EventSubscribeResultImpl(Property property) {
        // Tags are read without a has check, so the value for an absent tag is whatever Property's
        // getters return.
        eventType = property.getInteger(1);
        expiry = property.getLong(2);
        time = property.getLong(105);
        publisherAccount = property.getString(102);
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    @Override
    public String getPublisherAccount() {
        return publisherAccount;
    }

    @Override
    public long getExpiry() {
        return expiry;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Lists all four fields, which makes it suitable for logging a whole result.
        return "EventSubscribeResult{type=" + eventType + ", account=" + publisherAccount + ", expiry=" + expiry + ", time=" + time + "}";
    }
}
