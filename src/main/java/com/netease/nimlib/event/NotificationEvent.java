/*
 * Holds one pushed subscription event, filled from a Property and exposed through the Event
 * getters. The constructor delegates to setPayload, so construction and later refreshes take the
 * same path. A refresh patches only the tags present and leaves every other field as it was.
 */
package com.netease.nimlib.event;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.event.model.Event;

/**
 * 推送来的订阅事件。属性 tag：1 事件类型，2 事件值，3 事件 id，4 发布者扩展，10 发布时间，
 * 12 发布者客户端类型，13 服务端扩展，103 发布者账号（与 V2 用户状态的 tag 一致）
 */
public class NotificationEvent implements Event {

    private int eventType;

    private int eventValue;

    private String eventId;

    private String config;

    private long publishTime;

    private int publisherClientType;

    private String serverConfig;

    private String publisherAccount;

    public NotificationEvent(Property property) {
        // A null property leaves numbers at 0 and strings at null.
        setPayload(property);
    }

    /**
     * 以服务器给出的属性重新填入各项；属性中没有的项保持不变
     */
    public void setPayload(Property property) {
        if (property == null) {
            return;
        }
        // Each tag is checked with has before reading. For example, a payload carrying only tag 2
        // changes eventValue alone.
        if (property.has(1)) {
            eventType = property.getInteger(1);
        }
        if (property.has(2)) {
            eventValue = property.getInteger(2);
        }
        if (property.has(3)) {
            eventId = property.getString(3);
        }
        if (property.has(4)) {
            config = property.getString(4);
        }
        if (property.has(10)) {
            publishTime = property.getLong(10);
        }
        if (property.has(12)) {
            publisherClientType = property.getInteger(12);
        }
        if (property.has(13)) {
            serverConfig = property.getString(13);
        }
        if (property.has(103)) {
            publisherAccount = property.getString(103);
        }
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    @Override
    public int getEventValue() {
        return eventValue;
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String getPublisherAccount() {
        return publisherAccount;
    }

    @Override
    public int getPublisherClientType() {
        return publisherClientType;
    }

    @Override
    public long getPublishTime() {
        return publishTime;
    }

    @Override
    public String getConfig() {
        return config;
    }

    @Override
    public String getServerConfig() {
        return serverConfig;
    }

    @Override
    public String toString() {
        // Omits config, serverConfig and the client type.
        return "NotificationEvent{type=" + eventType + ", value=" + eventValue + ", id=" + eventId
                + ", publisher=" + publisherAccount + ", time=" + publishTime + "}";
    }
}
