/*
 * Wraps a single channel name, stored under key 2, as a lookup request. createPacket writes it
 * into a new PacketWriter and logs it with service id 18 and command id 15 between begin and end
 * markers.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.request.BaseRequest;

public class GetRoomInfoRequest extends BaseRequest {

    private Property packet = null;

    public GetRoomInfoRequest(String channelName) {
        packet = new Property();
        // The channel name is the only field sent, and it is not validated here.
        packet.put(2, channelName);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        // this.packet names the stored Property, because the local writer shadows it.
        packet.put(this.packet);
        Logger.info("************ V2GetRoomInfoRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2GetRoomInfoRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }
}
