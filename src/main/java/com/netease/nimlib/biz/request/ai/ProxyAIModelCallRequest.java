/*
 * Wraps a prepared property as the body of a service 6 proxy-call request, with the waiting caller
 * registered through setCall.
 */
package com.netease.nimlib.biz.request.ai;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.transaction.Responder;

/**
 * 代理调用 AI 模型（服务 6 命令 35），包体见 AIProtocolTransfer.toProxyCallProto，回包为 AIAgentChatResponse；结果另由通知送达
 */
public class ProxyAIModelCallRequest extends ProtocolRequest {

    private final Property property;

    public ProxyAIModelCallRequest(Property property) {
        // The property reference is kept and written at pack time, so it has to be complete before
        // sending.
        this.property = property;
    }

    /**
     * 等待结果的调用
     */
    public void setCall(Responder call) {
        setResponder(call);
    }

    @Override
    public PacketWriter packRequest() {
        return new PacketWriter().put(property);
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 35;
    }
}
