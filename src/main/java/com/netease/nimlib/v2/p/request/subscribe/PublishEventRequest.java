/*
 * Packs a caller-built property map as the publish-event request under service 19, command 1,
 * adding no tags of its own.
 */
package com.netease.nimlib.v2.p.request.subscribe;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.conversation.request.V2BaseRequest;

public class PublishEventRequest extends V2BaseRequest {

    private final Property properties;

    public PublishEventRequest(Property properties) {
        // The map is held by reference, so changes the caller makes before packRequest runs show
        // up in both the packet and the log.
        this.properties = properties;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(properties);
        Logger.logProtocolLine("************V2PublishEventRequest begin ****************");
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        Logger.logProtocolLine("************ V2PublishEventRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 19;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
