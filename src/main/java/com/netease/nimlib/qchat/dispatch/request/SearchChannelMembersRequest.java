/*
 * Carries a search over channel members under service 24 command 95. The caller's property table
 * is the whole payload: packRequest writes it as is and logs it, adding no fields of its own.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 检索频道成员（24/95）
 */
public class SearchChannelMembersRequest extends ProtocolRequest {

    /**
     * Held by reference rather than copied, so the packed content is whatever the table holds when
     * packRequest runs.
     */
    private final Property property;

    public SearchChannelMembersRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 95;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ SearchChannelMembersRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ SearchChannelMembersRequest end ****************");
        return packetWriter;
    }
}
