/*
 * Sends a property table built by the caller, with no changes, as the request that changes members
 * of a channel category's black or white list (24/118). The caller decides the tag layout.
 * QChatBaseResponse is registered for 118 and reads the reply's result code.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 修改频道分组黑白名单成员（24/118）
 */
public class UpdateChannelCategoryBlackWhiteMembersRequest extends ProtocolRequest {

    /**
     * The table is not checked or rebuilt here; it is written exactly as it stands when
     * packRequest runs.
     */
    private final Property property;

    public UpdateChannelCategoryBlackWhiteMembersRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 118;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ UpdateChannelCategoryBlackWhiteMembersRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ UpdateChannelCategoryBlackWhiteMembersRequest end ****************");
        return packetWriter;
    }
}
