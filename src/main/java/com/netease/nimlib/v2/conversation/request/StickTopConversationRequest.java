/*
 * Builds the request that pins or unpins a conversation. The constructor puts the conversation ID
 * in tag 1 and the flag in tag 2, and packRequest writes that map and logs it under service 28,
 * command 4.
 */
package com.netease.nimlib.v2.conversation.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 会话置顶请求数据体
 */
public class StickTopConversationRequest extends ProtocolRequest {

    private final Property properties;

    private String conversationId;

    public StickTopConversationRequest(String conversationId, boolean top) {
        properties = new Property();
        this.conversationId = conversationId;
        properties.put(1, conversationId);
        // The boolean goes on the wire as an integer, 1 for true and 0 for false.
        properties.put(2, top ? 1 : 0);
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(properties);
        Logger.logProtocolLine("************ V2StickTopConversationRequest begin ****************");
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        Logger.logProtocolLine("************ V2StickTopConversationRequest end ****************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
