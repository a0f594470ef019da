/*
 * Packs a caller-supplied property as the body of a service 6 regenerate request and logs it under
 * name() each time the body is built. It has no caller setter of its own, so the base setResponder
 * is used for that.
 */
package com.netease.nimlib.biz.request.ai;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 重新生成数字人消息（服务 6 命令 40），包体为一个属性，回包为 RegenAIMessageResponse
 */
public class RegenAIMessageRequest extends ProtocolRequest {

    private final Property property;

    public RegenAIMessageRequest(Property property) {
        this.property = property;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(property);
        // Logging runs inside packRequest, so every call to pack writes one log entry; a subclass
        // overriding name changes the log label.
        Logger.logProtocolProperty(getServiceId(), getCommandId(), name(), property);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 40;
    }

    /**
     * 日志中的名字
     */
    public String name() {
        return "RegenAIMessageRequest";
    }
}
