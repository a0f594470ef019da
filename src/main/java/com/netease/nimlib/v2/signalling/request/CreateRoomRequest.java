/*
 * Assembles a create request from a channel type, a channel name and a server extension, stored
 * under keys 1, 2 and 7. createPacket writes the body into a new PacketWriter and logs it with
 * service id 18 and command id 1.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.v2.protocol.request.BaseRequest;

public class CreateRoomRequest extends BaseRequest {

    private Property packet = null;

    public CreateRoomRequest(V2NIMSignallingChannelType channelType, String channelName, String serverExtension) {
        packet = new Property();
        // The type is sent as its numeric getValue() result. A null channelType therefore throws
        // NullPointerException here, in the constructor.
        packet.put(1, channelType.getValue());
        packet.put(2, channelName);
        // The extension is stored as given, with no check for null or empty.
        packet.put(7, serverExtension);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        packet.put(this.packet);
        Logger.info("************ V2CreateRoomRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2CreateRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
