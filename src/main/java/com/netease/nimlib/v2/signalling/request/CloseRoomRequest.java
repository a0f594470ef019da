/*
 * Builds a close request body directly from a channel id, an offline flag and a server extension,
 * stored under keys 3, 21 and 20. createPacket writes that body into a new PacketWriter and logs
 * it with service id 18 and command id 3.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.request.BaseRequest;

public class CloseRoomRequest extends BaseRequest {

    private Property packet = null;

    /**
     * No argument is checked; each value goes into the Property exactly as passed.
     */
    public CloseRoomRequest(String channelId, boolean offlineEnabled, String serverExtension) {
        packet = new Property();
        packet.put(3, channelId);
        // The boolean is sent as an integer, so true becomes 1 and false becomes 0.
        packet.put(21, offlineEnabled ? 1 : 0);
        packet.put(20, serverExtension);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        packet.put(this.packet);
        Logger.info("************ V2CloseRoomRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2CloseRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
