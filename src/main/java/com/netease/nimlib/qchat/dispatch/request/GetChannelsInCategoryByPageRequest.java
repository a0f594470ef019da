/*
 * Sends a property table built by the caller, unchanged, as the paged query for channels in a
 * category. No tags are added here, so the caller decides every field and every tag number.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 分页查询频道分组中的频道（24/114）
 */
public class GetChannelsInCategoryByPageRequest extends ProtocolRequest {

    /**
     * Held by reference, so changes made to the table after construction but before packRequest
     * runs end up in the packet.
     */
    private final Property property;

    public GetChannelsInCategoryByPageRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 114;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ GetChannelsInCategoryByPageRequest begin ****************");
        // The whole table is logged as one value, because its fields are not known here.
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ GetChannelsInCategoryByPageRequest end ****************");
        return packetWriter;
    }
}
