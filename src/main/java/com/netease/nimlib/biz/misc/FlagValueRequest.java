/*
 * Builds a misc-service request with the same string-then-boolean body as the command-5 request,
 * but sends it under command id 3.
 */
package com.netease.nimlib.biz.misc;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class FlagValueRequest extends ProtocolRequest {

    private boolean flag;
    private String value;
    
    public FlagValueRequest(boolean flag, String value){
        this.flag = flag;
        this.value = value;
    }
    
    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        // The string goes out before the boolean, even though the constructor takes the flag
        // first.
        packet.putString(value);
        packet.putBoolean(flag);
        return packet;
    }

    @Override
    public byte getServiceId() {
        // The service id is looked up from this request's service key rather than being a fixed
        // number.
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
        return 3;
    }
}
