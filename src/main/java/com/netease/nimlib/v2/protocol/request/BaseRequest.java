/*
 * Routes packRequest to createPacket, so a subclass supplies only createPacket and each send uses
 * whatever writer it returns.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 由 {@link #createPacket()} 给出包体的协议请求。
 */
public abstract class BaseRequest extends ProtocolRequest {

    public abstract PacketWriter createPacket();

    @Override
    public PacketWriter packRequest() {
        return createPacket();
    }
}
