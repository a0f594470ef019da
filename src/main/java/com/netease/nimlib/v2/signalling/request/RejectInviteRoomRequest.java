/*
 * Converts reject-invite parameters into a Property once, when the request is constructed. Each
 * createPacket call puts that Property into a fresh PacketWriter and logs it between begin and end
 * markers with service id 18 and command id 8.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.v2.protocol.request.BaseRequest;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

public class RejectInviteRoomRequest extends BaseRequest {

    /**
     * Only the constructor sets this field, so every call to createPacket sends the same content.
     */
    private Property packet = null;

    public RejectInviteRoomRequest(V2NIMSignallingRejectInviteParams params) {
        // Conversion happens eagerly, so a failure in buildRejectInvitePacket is raised at
        // construction.
        packet = SignallingProtocolTransfer.buildRejectInvitePacket(params);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        // this.packet reaches the field, because the local writer shadows it.
        packet.put(this.packet);
        Logger.info("************ V2RejectInviteRoomRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2RejectInviteRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
