/*
 * Sends a caller-built property as the body of a service 6 stop-stream request; setCall forwards
 * the waiting caller to setResponder.
 */
package com.netease.nimlib.biz.request.ai;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.transaction.Responder;

/**
 * 停止流式代理调用（服务 6 命令 38），回包为 StopAIStreamResponse
 */
public class StopAIModelStreamCallRequest extends ProtocolRequest {

    private final Property property;

    public StopAIModelStreamCallRequest(Property property) {
        // The property is kept by reference and written when pack runs.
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
        // The body is the single property; packRequest logs nothing, and no method of this class
        // calls name().
        PacketWriter writer = new PacketWriter();
        writer.put(property);
        return writer;
    }

    /**
     * 日志中的名字
     */
    public String name() {
        return "StopAIModelStreamCallRequest";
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
