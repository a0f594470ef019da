/*
 * Builds a one-entry property map from the token on each packRequest call, writes it as the body
 * and logs the token between marker lines.
 */
package com.netease.nimlib.biz.request.token;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 告知服务端开始使用一个下载 token：属性表 tag 1 为 token（6/1）
 */
public class ApplyTokenRequest extends ProtocolRequest {

    /**
     * Set once in the constructor and read on every packing; nothing in the class replaces it.
     */
    private final String token;

    public ApplyTokenRequest(String token) {
        this.token = token;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, token);
        packetWriter.put(property);
        Logger.logLine("************ ApplyTokenRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "token", token);
        Logger.logLine("************ ApplyTokenRequest end ****************");
        return packetWriter;
    }
}
