/*
 * Builds the update body once in the constructor so that only supplied fields are sent;
 * packRequest writes and logs that property on each call.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 修改会话分组（服务 28，命令 11）：tag 1 分组 id，2 新名称，3 新的服务端扩展；为 null 的项不改，不写入
 */
public class UpdateConversationGroupRequest extends ProtocolRequest {

    private final Property properties = new Property();

    public UpdateConversationGroupRequest(String groupId, String name, String serverExtension) {
        // The group id is always put, because it identifies the group to change.
        properties.put(1, groupId);
        // An empty string is not null, so it is still written as tag 2; the same holds for the
        // extension below.
        if (name != null) {
            properties.put(2, name);
        }
        if (serverExtension != null) {
            properties.put(3, serverExtension);
        }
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
        return 11;
    }
}
