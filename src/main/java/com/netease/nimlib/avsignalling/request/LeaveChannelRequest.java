/*
 * Builds the leave-channel packet in its constructor and remembers the channel id for
 * getChannelId; packRequest writes the same map into a new writer on every call.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 离开频道（服务 15，命令 5）：3 频道 id，21 是否存离线通知，20 服务器扩展字段
 */
public class LeaveChannelRequest extends BaseRequest {

    private final Property packet = new Property();

    private final String channelId;

    public LeaveChannelRequest(String channelId, boolean offlineEnabled, String serverExtension) {
        this.channelId = channelId;
        packet.put(3, channelId);
        // The offline flag is sent as 1 or 0.
        packet.put(21, offlineEnabled ? 1 : 0);
        packet.put(20, serverExtension);
    }

    /**
     * Returns the id passed in, not a value read back from the packet.
     */
    public String getChannelId() {
        return channelId;
    }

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
        return 5;
    }
}
