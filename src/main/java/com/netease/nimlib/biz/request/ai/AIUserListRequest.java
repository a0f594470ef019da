/*
 * Sends a caller-built property unchanged as the whole body of a fixed service 6 request; setCall
 * only stores the waiting Responder through setResponder.
 */
package com.netease.nimlib.biz.request.ai;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.transaction.Responder;

/**
 * 查询数字人列表（服务 6 命令 36），回包为 GetAIUserByPageResponse
 */
public class AIUserListRequest extends ProtocolRequest {

    private final Property property;

    public AIUserListRequest(Property property) {
        // The property is kept by reference and written when pack runs, so changes made to it
        // before packing are sent.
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
        return 36;
    }
}
