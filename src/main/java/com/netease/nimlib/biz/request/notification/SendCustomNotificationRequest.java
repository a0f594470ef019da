/*
 * Routes one prebuilt notification property map to a service picked from a protocol session type,
 * and forces the V2 flag at construction. The body is an empty map until setPacket supplies the
 * caller's one.
 */
package com.netease.nimlib.biz.request.notification;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 发送自定义通知（命令 5）：服务号随会话类型，单聊（协议值 100）为 7，群（101）为 8，超大群（103）为 21；
 * 包体为调用方封好的通知属性
 */
public class SendCustomNotificationRequest extends ProtocolRequest {

    private final int sessionType;

    /**
     * Starts as an empty map, so packing before setPacket still writes a body.
     */
    private Property packet = new Property();

    public SendCustomNotificationRequest(int sessionType) {
        this.sessionType = sessionType;
        // Set here so every instance is treated as V2 by the base class, whoever creates it.
        setV2(true);
    }

    public void setPacket(Property packet) {
        this.packet = packet;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(packet);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "notification", packet);
        return writer;
    }

    @Override
    public byte getServiceId() {
        // Any value other than 101 or 103 maps to 7, not just 100. For example, 102 also gives 7.
        switch (sessionType) {
            case 101:
                return 8;
            case 103:
                return 21;
            default:
                return 7;
        }
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
