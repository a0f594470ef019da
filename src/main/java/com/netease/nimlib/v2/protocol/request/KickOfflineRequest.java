/*
 * Reads the target device's client id from a login client object at construction and sends it as
 * the only field, logging the property on each packRequest.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.auth.impl.V2NIMLoginClientImpl;

/**
 * 踢掉本账号在其他端的登录（服务 26，命令 4）：tag 1 为要踢下线的客户端的设备号
 */
public class KickOfflineRequest extends ProtocolRequest {

    private final Property property = new Property();

    public KickOfflineRequest(V2NIMLoginClientImpl client) {
        // The client must be non-null. Its id is read once here, so the packet keeps that value
        // even if the client object changes later.
        property.put(1, client.getClientId());
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(property);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", property);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 26;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
