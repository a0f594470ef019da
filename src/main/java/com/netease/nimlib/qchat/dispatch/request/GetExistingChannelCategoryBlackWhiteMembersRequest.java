/*
 * Sends a caller-built property table as the membership check for a channel category's black or
 * white list, and logs it. This class writes no tags itself, so the caller must set every required
 * field.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 查询一组成员是否在频道分组黑白名单中（24/120）
 */
public class GetExistingChannelCategoryBlackWhiteMembersRequest extends ProtocolRequest {

    /**
     * Kept by reference and only read when packRequest runs, so the packet shows the table's state
     * at packing time.
     */
    private final Property property;

    public GetExistingChannelCategoryBlackWhiteMembersRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 120;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ GetExistingChannelCategoryBlackWhiteMembersRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ GetExistingChannelCategoryBlackWhiteMembersRequest end ****************");
        return packetWriter;
    }
}
