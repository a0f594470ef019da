/*
 * Wraps a single channel name into a query packet with nothing else in it, and packRequest writes
 * that one-entry map into a fresh writer.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 按频道名查询频道及成员（服务 15，命令 15，与 V2 的 GetRoomInfoRequest 相同）：2 频道名
 */
public class QueryChannelRequest extends BaseRequest {

    private final Property packet = new Property();

    public QueryChannelRequest(String channelName) {
        // The name is put as given; no check for null or empty is made here.
        packet.put(2, channelName);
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
        return 15;
    }
}
