package com.netease.nimlib.biz.request.ai;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.transaction.Transaction;

/**
 * AI 服务（服务 6）命令 38 的请求：包体为一个属性
 */
public class StopAIModelStreamCallRequest extends ProtocolRequest {

    private final Property property;

    public StopAIModelStreamCallRequest(Property property) {
        this.property = property;
    }

    /**
     * 等待结果的调用
     */
    public void setCall(Transaction call) {
        setResponder((com.netease.nimlib.transaction.Responder) call);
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
        return 38;
    }
}
