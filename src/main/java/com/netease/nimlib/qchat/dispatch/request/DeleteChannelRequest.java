/*
 * Packs the delete-channel command, service 24 and command 49, whose single property table holds
 * the channel ID. The same ID stays readable through getChannelId once the request is built.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 删除频道：属性表 tag 1 为频道 ID（24/49）
 */
public class DeleteChannelRequest extends ProtocolRequest {

    /**
     * Fixed at construction, so the packed body and getChannelId always report the same value.
     */
    private final long channelId;

    public DeleteChannelRequest(long channelId) {
        this.channelId = channelId;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 49;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        // Written under tag 1 as a long, the only entry in the table.
        property.put(1, channelId);
        packetWriter.put(property);
        Logger.logLine("************ DeleteChannelRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "channelId", channelId);
        Logger.logLine("************ DeleteChannelRequest end ****************");
        return packetWriter;
    }

    /**
     * Returns the ID given to the constructor, unchanged by packing.
     */
    public long getChannelId() {
        return channelId;
    }
}
