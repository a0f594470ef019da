/*
 * Holds a cancel-invite body that is converted from its parameters once, at construction.
 * createPacket puts that body into a new PacketWriter and logs it with service id 18 and command
 * id 7 around begin and end markers.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.v2.protocol.request.BaseRequest;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

public class CancelInviteRoomRequest extends BaseRequest {

    /**
     * Assigned only in the constructor and never replaced, so every packet built from this request
     * carries identical content.
     */
    private Property packet = null;

    public CancelInviteRoomRequest(V2NIMSignallingCancelInviteParams params) {
        packet = SignallingProtocolTransfer.buildCancelInvitePacket(params);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        // The qualifier this. selects the stored Property; the bare name here means the local
        // writer.
        packet.put(this.packet);
        Logger.info("************ V2CancelInviteRoomRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2CancelInviteRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }
}
