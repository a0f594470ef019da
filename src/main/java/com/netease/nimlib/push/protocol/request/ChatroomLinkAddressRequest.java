package com.netease.nimlib.push.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 取聊天室连接地址（服务 26，命令 7）：tag 1 为连接策略
 */
public class ChatroomLinkAddressRequest extends ProtocolRequest {

    private final Property property = new Property();

    public ChatroomLinkAddressRequest(String linkStrategy) {
        property.put(1, linkStrategy);
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(property);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", property);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 26;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }
}
