/*
 * Sends a property table prepared by the caller to check roles against a channel category's black
 * or white list. The class adds only the service and command IDs and the log lines around the
 * table.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 查询一组身份组是否在频道分组黑白名单中（24/117）
 */
public class GetExistingChannelCategoryBlackWhiteRolesRequest extends ProtocolRequest {

    /**
     * Never copied or checked here: the packet carries whatever this table holds when packRequest
     * runs.
     */
    private final Property property;

    public GetExistingChannelCategoryBlackWhiteRolesRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 117;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ GetExistingChannelCategoryBlackWhiteRolesRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ GetExistingChannelCategoryBlackWhiteRolesRequest end ****************");
        return packetWriter;
    }
}
