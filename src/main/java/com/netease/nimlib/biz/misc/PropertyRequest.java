/*
 * Wraps a single Property as the whole body of a misc-service request, sent as command 15, with
 * the service id resolved from the service key.
 */
package com.netease.nimlib.biz.misc;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class PropertyRequest extends ProtocolRequest {

    /**
     * Package-private and not final, so code in this package can replace the property before
     * toPacket serializes it.
     */
    Property property;

    public PropertyRequest(final Property property) {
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

    public Property getProperty() {
        return property;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }
}
