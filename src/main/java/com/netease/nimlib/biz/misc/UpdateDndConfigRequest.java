/*
 * Turns DndSettings into a Property keyed 1 to 6 once, in the constructor, and logs it there.
 * toPacket then writes that prebuilt property as command 13 on the misc service.
 */
package com.netease.nimlib.biz.misc;

import com.netease.nimlib.biz.DndSettings;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class UpdateDndConfigRequest extends ProtocolRequest {

    private DndSettings config;

    private Property property;

    public UpdateDndConfigRequest(DndSettings config) {
        this.config = config;
        // The settings are copied into the property here, so later changes to config do not reach
        // the packet, while getConfig still returns the stored object.
        property = new Property();

        // switches are encoded as 1 or 2
        property.put(1, config.isFlagged() ? 2 : 1);
        // Unlike the flagged switch above, open maps true to 1 and false to 2, so the two switches
        // use opposite senses.
        property.put(2, config.isOpen() ? 1 : 2);

        property.put(3, config.getStartHour());
        property.put(4, config.getStartMinute());
        property.put(5, config.getEndHour());
        property.put(6, config.getEndMinute());

        Logger.logLine("************ UpdateDndConfigRequest begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ UpdateDndConfigRequest end ****************");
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

    public DndSettings getConfig() {
        return config;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
