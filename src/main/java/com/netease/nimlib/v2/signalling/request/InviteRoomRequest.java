/*
 * Turns invite parameters into a Property once, in the constructor, and reuses it for every
 * packet. createPacket wraps the Property in a new PacketWriter and logs it under service id 18
 * and command id 6.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.v2.protocol.request.BaseRequest;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

public class InviteRoomRequest extends BaseRequest {

    private Property packet = null;

    public InviteRoomRequest(V2NIMSignallingInviteParams params) {
        // Converting here means errors from buildInvitePacket appear at construction rather than
        // when the request is sent.
        packet = SignallingProtocolTransfer.buildInvitePacket(params);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        // The field must be qualified with this. because the local writer uses the same name.
        packet.put(this.packet);
        Logger.info("************ V2InviteRoomRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2InviteRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
