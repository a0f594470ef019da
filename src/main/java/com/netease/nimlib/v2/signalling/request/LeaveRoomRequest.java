/*
 * Builds a leave request body from a channel id, an offline flag and a server extension, stored
 * under keys 3, 21 and 20. createPacket wraps the body in a new PacketWriter and logs it with
 * service id 18 and command id 5.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.request.BaseRequest;

public class LeaveRoomRequest extends BaseRequest {

    private Property packet = null;

    /**
     * Values are stored as passed, without null or empty checks.
     */
    public LeaveRoomRequest(String channelId, boolean offlineEnabled, String serverExtension) {
        packet = new Property();
        packet.put(3, channelId);
        // The flag is encoded as an integer: true gives 1 and false gives 0.
        packet.put(21, offlineEnabled ? 1 : 0);
        packet.put(20, serverExtension);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        packet.put(this.packet);
        Logger.info("************ V2LeaveRoomRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2LeaveRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
