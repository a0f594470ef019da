/*
 * Sends a paged query for a channel category's black/white-list roles, service 24 and command 116.
 * The property table comes complete from the caller and is written and logged unchanged.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 分页查询频道分组黑白名单身份组（24/116）
 */
public class GetChannelCategoryBlackWhiteRolesByPageRequest extends ProtocolRequest {

    /**
     * Supplied whole by the caller, and this class neither adds nor checks tags.
     */
    private final Property property;

    public GetChannelCategoryBlackWhiteRolesByPageRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 116;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // The table is the body's only item.
        packetWriter.put(property);
        Logger.logLine("************ GetChannelCategoryBlackWhiteRolesByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ GetChannelCategoryBlackWhiteRolesByPageRequest end ****************");
        return packetWriter;
    }
}
