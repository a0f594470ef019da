/*
 * Converts call-setup parameters into a Property in the constructor and sends it unchanged through
 * createPacket. Each call writes that Property into a new PacketWriter and logs it under service
 * id 18 and command id 17.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.v2.protocol.request.BaseRequest;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

public class CallSetupRequest extends BaseRequest {

    private Property packet = null;

    public CallSetupRequest(V2NIMSignallingCallSetupParams params) {
        // Conversion is eager, so a failure in buildCallSetupPacket surfaces when the request is
        // created, before anything is sent.
        packet = SignallingProtocolTransfer.buildCallSetupPacket(params);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        // this.packet is needed because the local writer shadows the field.
        packet.put(this.packet);
        Logger.info("************ V2CallSetupRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2CallSetupRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }
}
