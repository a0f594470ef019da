/*
 * Builds the packet for one protocol request. The constructor keeps a URL, and packRequest wraps
 * it in a property table that forms the whole body, logging the request between two banner lines.
 */
package com.netease.nimlib.biz.request.token;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 申请附件下载 token：属性表 tag 1 为附件 URL（6/4）
 */
public class FetchTokenRequest extends ProtocolRequest {

    private final String url;

    public FetchTokenRequest(String url) {
        this.url = url;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, url);
        packetWriter.put(property);
        // Logging runs on every packRequest call, so packing the same request twice logs it twice.
        Logger.logLine("************ FetchTokenRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "url", url);
        Logger.logLine("************ FetchTokenRequest end ****************");
        return packetWriter;
    }
}
