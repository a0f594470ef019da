/*
 * Builds the request that sends a caller-supplied property table to service 24, command 8.
 * packRequest writes that table unchanged as the whole body and then logs it between two marker
 * lines. The two-argument constructor additionally hands the flag to the inherited setV2Request
 * once the property is stored.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 上报本端状态（登录后上报推送设备信息）：属性表 tag 1 状态，2 端类型；v2 为 true 时走 V2 协议（24/8）
 */
public class QChatClientStatusRequest extends ProtocolRequest {

    /**
     * The prebuilt table is sent as is; this class adds no tags of its own.
     */
    private final Property property;

    public QChatClientStatusRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatClientStatusRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatClientStatusRequest end ****************");
        return packetWriter;
    }

    /**
     * Chains to the single-argument constructor first, so the property field is already set when
     * setV2Request runs.
     */
    public QChatClientStatusRequest(Property property, boolean v2) {
        this(property);
        setV2Request(v2);
    }
}
