/*
 * Carries a paged channel search under service 24 command 93, as a single property table built
 * elsewhere. packRequest writes the table unchanged and logs it, so all search and paging values
 * have to be present beforehand.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 分页检索频道（24/93）
 */
public class SearchChannelByPageRequest extends ProtocolRequest {

    /**
     * Shared reference: edits made to this table before packing show up in the packet.
     */
    private final Property property;

    public SearchChannelByPageRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 93;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ SearchChannelByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ SearchChannelByPageRequest end ****************");
        return packetWriter;
    }
}
