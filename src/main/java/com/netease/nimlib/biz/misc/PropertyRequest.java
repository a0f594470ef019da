package com.netease.nimlib.biz.misc;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.unpack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * Sends a caller-built property map as is, with no logging. The field is package-private and is
 * exposed only through the getter.
 */
public class PropertyRequest extends ProtocolRequest {

    PacketReader property;

    public PropertyRequest(final PacketReader property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        packet.putProperty(property);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.miscServiceId(getServiceKey());
    }

    public PacketReader getProperty() {
        return property;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }
}
