/*
 * Holds only a channel id, which is put into the packet at construction and also kept in a field
 * for getChannelId; packRequest writes the map, and the fixed ids route it.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 频道保活（延迟频道的过期，服务 15，命令 2）：3 频道 id。已不在频道时服务器回 10406
 */
public class CreateChannelRequest2 extends BaseRequest {

    private final Property packet = new Property();

    private final String channelId;

    public CreateChannelRequest2(String channelId) {
        this.channelId = channelId;
        packet.put(3, channelId);
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Each call returns a new writer carrying the same map, so packing twice gives the same
     * content.
     */
    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(packet);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 15;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
