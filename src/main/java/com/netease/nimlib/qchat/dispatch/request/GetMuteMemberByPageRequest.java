/*
 * Forwards a caller-built property table as the paged query for muted members of a channel. Unlike
 * the other requests in this package, it is sent under service 25.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 分页查询频道的禁言成员（25/16）
 */
public class GetMuteMemberByPageRequest extends ProtocolRequest {

    /**
     * The caller chooses every tag; nothing here adds page defaults or checks the table.
     */
    private final Property property;

    public GetMuteMemberByPageRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ GetMuteMemberByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ GetMuteMemberByPageRequest end ****************");
        return packetWriter;
    }
}
