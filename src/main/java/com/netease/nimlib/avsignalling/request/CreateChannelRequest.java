/*
 * Packs a channel-creation request: the constructor puts type, custom info and server extension
 * into one property map, and packRequest writes that map into a fresh PacketWriter each time it is
 * called.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 创建频道（服务 15，命令 1）：1 类型，7 频道扩展字段，20 服务器扩展字段
 */
public class CreateChannelRequest extends BaseRequest {

    private final Property packet = new Property();

    public CreateChannelRequest(int type, String customInfo, String serverExtension) {
        // The type is stored as an int with no range check here.
        packet.put(1, type);
        packet.put(7, customInfo);
        packet.put(20, serverExtension);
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
        return 1;
    }
}
