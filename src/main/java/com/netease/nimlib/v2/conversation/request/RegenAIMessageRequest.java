/*
 * Sends the inherited regenerate-AI-message request over the V2 path. The constructor hands the
 * caller's properties to the parent and sets the V2 flag, packing and the command ID stay the
 * parent's, and the service ID becomes 29.
 */
package com.netease.nimlib.v2.conversation.request;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 重新生成智能体消息
 */
public class RegenAIMessageRequest extends com.netease.nimlib.biz.request.ai.RegenAIMessageRequest {
    public RegenAIMessageRequest(Property properties) {
        super(properties);
        setV2(true);
    }

    @Override
    public PacketWriter packRequest() {
        return super.packRequest();
    }

    @Override
    public byte getCommandId() {
        return super.getCommandId();
    }

    @Override
    public String name() {
        return "V2RegenAIMessageRequest";
    }

    @Override
    public byte getServiceId() {
        return 29;
    }
}
