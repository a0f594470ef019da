/*
 * Packs one conversation id into the create request. The constructor fills the property map, and
 * packRequest writes it unchanged.
 */
package com.netease.nimlib.v2.process.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.conversation.request.V2BaseRequest;

/**
 * 创建云端会话（服务 28，命令 1）；tag 1 为会话 id。回包为创建出的会话（CompleteConversationResponse）
 */
public class CreateConversationRequest extends V2BaseRequest {

    private final Property properties = new Property();

    public CreateConversationRequest(String conversationId) {
        // The id is written as given, with no null or format check. The class keeps no other copy
        // of it, so a reply handler cannot read the id back from this request.
        properties.put(1, conversationId);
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
        return 1;
    }
}
