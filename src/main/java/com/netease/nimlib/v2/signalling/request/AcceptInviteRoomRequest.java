/*
 * Converts accept-invite parameters into a Property once, when the request is constructed. Each
 * createPacket call then wraps that Property in a new PacketWriter and logs it with service id 18
 * and command id 9.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.v2.protocol.request.BaseRequest;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

public class AcceptInviteRoomRequest extends BaseRequest {

    /**
     * Set only by the constructor and reused by every createPacket call, so repeated calls send
     * the same fields.
     */
    private Property packet = null;

    public AcceptInviteRoomRequest(V2NIMSignallingAcceptInviteParams params) {
        packet = SignallingProtocolTransfer.buildAcceptInvitePacket(params);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        // The local writer has the same name as the field, so this. is what reaches the stored
        // Property instead of the writer.
        packet.put(this.packet);
        Logger.info("************ V2AcceptInviteRoomRequest begin ****************");
        // The ids logged here come from the getters, so the log always matches the ids this
        // request reports.
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2AcceptInviteRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
