/*
 * Converts join parameters into a Property at construction, and createPacket sends that same body
 * each time it is called. Each packet is a new PacketWriter holding the Property, logged under
 * service id 18 and command id 4.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.v2.protocol.request.BaseRequest;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

public class JoinRoomRequest extends BaseRequest {

    /**
     * Written once by the constructor, then only read by createPacket.
     */
    private Property packet = null;

    public JoinRoomRequest(V2NIMSignallingJoinParams params) {
        packet = SignallingProtocolTransfer.buildJoinPacket(params);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        // Without this., the name would refer to the local writer rather than the stored Property.
        packet.put(this.packet);
        Logger.info("************ V2JoinRoomRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2JoinRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
