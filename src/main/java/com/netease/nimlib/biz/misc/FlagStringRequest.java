/*
 * Builds a misc-service request holding a string and a boolean, both fixed at construction;
 * toPacket writes them, and the command id is 5.
 */
package com.netease.nimlib.biz.misc;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class FlagStringRequest extends ProtocolRequest {

    private boolean flag;
    private String value;

    public FlagStringRequest(boolean flag, String value) {
        this.flag = flag;
        this.value = value;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        // Wire order is string first, then boolean, which is the reverse of the constructor's
        // argument order.
        packet.putString(value);
        packet.putBoolean(flag);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.miscServiceId(getServiceKey());
    }

    public boolean isFlag() {
        return flag;
    }

    public String getValue() {
        return value;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
