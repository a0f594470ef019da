/*
 * Wraps a prebuilt message Property supplied through setPacket and sends it as command 0x1,
 * logging the packet each time it is serialized.
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 消息相关的请求
 */
public class TalkRequest extends ProtocolRequest {

    private Property packet;

    public TalkRequest() {
        setFlag(true);
    }

    @Override
    public PacketWriter toPacket() {
        Logger.info("************TalkRequest begin ****************");
        // Logging runs on every toPacket call, so a resend logs the packet again.
        Logger.logPacket(getType(), getCommandId(), "msg", packet);
        Logger.info("************ TalkRequest end ******************");
        // setPacket must be called before serializing, because the packet is passed on without a
        // null check.
        return new PacketWriter().put(packet);
    }

    @Override
    public byte getType() {
        return ProtocolCodec.chooseCode30Or7(isV2());
    }

    public Property getPacket() {
        return this.packet;
    }

    public void setPacket(Property packet) {
        this.packet = packet;
    }

    @Override
    public byte getCommandId() {
        return COMMAND_ID;
    }

    public static final byte COMMAND_ID = 0x1;
}
