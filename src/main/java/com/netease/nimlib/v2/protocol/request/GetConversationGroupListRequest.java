/*
 * Sends an empty property as the body, because the request takes no parameters and the no-argument
 * constructor adds nothing.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 查询当前用户的全部会话分组（服务 28，命令 14）：包体为空属性
 */
public class GetConversationGroupListRequest extends ProtocolRequest {

    /**
     * Left empty and final, so every packRequest writes and logs the same empty property instead
     * of writing no property.
     */
    private final Property properties = new Property();

    public GetConversationGroupListRequest() {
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
        return 14;
    }
}
