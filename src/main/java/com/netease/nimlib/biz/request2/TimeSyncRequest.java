/*
 * Carries a time range and an account to the session service. The constructor stores them, and
 * toPacket writes a single Property with startTime under tag 1, endTime under tag 6 and account
 * under tag 4. The service id is resolved through ProtocolCodec from the protocol type, and the
 * command id is fixed at 10.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class TimeSyncRequest extends ProtocolRequest {

    private long startTime, endTime;
    private String account;

    public TimeSyncRequest(long startTime, long endTime, String account) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.account = account;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        Property header = new Property();
        header.putLong(1, startTime);
        header.putLong(6, endTime);
        header.putString(4, account);
        packetWriter.putProperty(header);
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 10;
    }
}
