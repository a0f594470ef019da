/*
 * Sends a paged channel-category query, service 24 and command 113. The caller prepares the whole
 * body as a property table, and this class only writes and logs it.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 分页查询频道分组（24/113）
 */
public class GetChannelCategoriesByPageRequest extends ProtocolRequest {

    /**
     * Tags and values come entirely from the caller, and nothing here checks them.
     */
    private final Property property;

    public GetChannelCategoriesByPageRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 113;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // Written as the only item of the body.
        packetWriter.put(property);
        Logger.logLine("************ GetChannelCategoriesByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ GetChannelCategoriesByPageRequest end ****************");
        return packetWriter;
    }
}
