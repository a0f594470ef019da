/*
 * Holds the group id in a property built at construction; packRequest writes and logs it on each
 * call.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 按 id 查询一个会话分组（服务 28，命令 12）：tag 1 分组 id
 */
public class GetConversationGroupRequest extends ProtocolRequest {

    private final Property properties = new Property();

    public GetConversationGroupRequest(String groupId) {
        // The id is put without a null or empty check, so whatever the caller passes becomes tag
        // 1.
        properties.put(1, groupId);
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(properties);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 12;
    }
}
