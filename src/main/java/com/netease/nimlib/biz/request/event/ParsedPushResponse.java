/*
 * Turns a caller's property map into an outgoing request and keeps a NotificationEvent built from
 * that same map. The constructor creates the event once. packRequest writes the map unchanged as
 * the body and logs it. getEvent returns that single event instance on every call.
 */
package com.netease.nimlib.biz.request.event;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.event.NotificationEvent;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 发布事件（旧版，服务 14，命令 1）：包体为事件属性；回包（同一命令）带回服务器补全的事件，
 * 由回包处理填入 {@link #getEvent()} 的事件后回复调用方
 */
public class ParsedPushResponse extends ProtocolRequest {

    /**
     * Written as the whole body each time packRequest runs, and also the source the event was
     * built from.
     */
    private final Property property;

    private final NotificationEvent event;

    public ParsedPushResponse(Property property) {
        this.property = property;
        // Built once here, so every getEvent call hands back this same object rather than a new
        // event per call.
        this.event = new NotificationEvent(property);
    }

    public NotificationEvent getEvent() {
        return event;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(property);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "event", property);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 14;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
