/*
 * Request whose whole body is one prebuilt message property. It is marked retryable as soon as it
 * is constructed.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class ChatRoomSession extends RoomRequest {
    private Property property;

    public ChatRoomSession(Property property) {
        this.property = property;
        // Set here so that every instance is retryable from creation, before packRequest is ever
        // called.
        setRetryable(true);
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        packet.putProperty(property);

        Logger.logLine("************ RoomTalkRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ RoomTalkRequest end ****************");

        return packet;
    }

    /**
     * Returns the same Property instance that packRequest writes. Changes made through it, as
     * RetryRoomTalkRequest makes, appear in the next packing.
     */
    public Property getProperty() {
        return property;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
