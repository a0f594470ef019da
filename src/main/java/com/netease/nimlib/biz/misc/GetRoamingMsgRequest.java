/*
 * Builds a misc-service request whose body is a single long message id, sent as command 16, with
 * the service id resolved from the service key.
 */
package com.netease.nimlib.biz.misc;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class GetRoamingMsgRequest extends ProtocolRequest {

    private long msgId;

    public GetRoamingMsgRequest(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        // The body is this one long and nothing else.
        packet.putLong(msgId);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.miscServiceId(getServiceKey());
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
