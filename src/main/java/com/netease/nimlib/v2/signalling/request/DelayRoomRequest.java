/*
 * Stores only a room id and builds the Property under key 3 inside createPacket. Each call
 * therefore produces a fresh body, which is written and logged with service id 18 and command id
 * 2.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.request.BaseRequest;

public class DelayRoomRequest extends BaseRequest {

    /**
     * The room id is kept raw rather than as a prebuilt Property, so the body is rebuilt on every
     * createPacket call.
     */
    private String roomId;

    public DelayRoomRequest(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public PacketWriter createPacket() {
        Property packet = new Property();
        packet.put(3, roomId);
        PacketWriter sendPacket = new PacketWriter();
        sendPacket.put(packet);
        Logger.info("************ V2DelayRoomRequest begin ****************");
        // The local Property is logged, not the writer, so the log shows the field values being
        // sent.
        Logger.logProperty(getServiceId(), getCommandId(), "property", packet);
        Logger.info("************ V2DelayRoomRequest end ****************");
        return sendPacket;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
