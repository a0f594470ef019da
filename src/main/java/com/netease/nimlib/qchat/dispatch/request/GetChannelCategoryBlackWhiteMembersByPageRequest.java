/*
 * Sends a paged query for a channel category's black/white-list members, service 24 and command
 * 119. The caller builds the whole property table, and this class writes it as the body and logs
 * it.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 分页查询频道分组黑白名单成员（24/119）
 */
public class GetChannelCategoryBlackWhiteMembersByPageRequest extends ProtocolRequest {

    /**
     * Built by the caller; no tag is added or checked here.
     */
    private final Property property;

    public GetChannelCategoryBlackWhiteMembersByPageRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 119;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // The table is the body's only item.
        packetWriter.put(property);
        Logger.logLine("************ GetChannelCategoryBlackWhiteMembersByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ GetChannelCategoryBlackWhiteMembersByPageRequest end ****************");
        return packetWriter;
    }
}
