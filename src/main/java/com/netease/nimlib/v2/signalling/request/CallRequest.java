/*
 * Builds the call request body from its parameters at construction time. createPacket then places
 * that Property into a fresh PacketWriter and logs it between begin and end markers, tagged with
 * service id 18 and command id 16.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.v2.protocol.request.BaseRequest;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

public class CallRequest extends BaseRequest {

    private Property packet = null;

    public CallRequest(V2NIMSignallingCallParams params) {
        // Conversion happens here rather than at send time, so any exception from buildCallPacket
        // is raised when the request is created.
        packet = SignallingProtocolTransfer.buildCallPacket(params);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        // Each call makes a new writer but puts the same stored Property into it.
        packet.put(this.packet);
        Logger.info("************ V2CallRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2CallRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
