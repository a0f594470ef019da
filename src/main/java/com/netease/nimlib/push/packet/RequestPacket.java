/*
 * Header type for requests. It adds nothing to PacketHeader and only forwards the service and
 * command ids.
 */
package com.netease.nimlib.push.packet;

/**
 * 请求的包头（{@link com.netease.nimlib.biz.request.ProtocolRequest#getPacket()}）。
 */
public class RequestPacket extends PacketHeader {

    public RequestPacket() {
    }

    public RequestPacket(byte serviceId, byte commandId) {
        super(serviceId, commandId);
    }
}
