/*
 * Builds a fetch of members carrying a tag. It places the tag, time and limit in one Property
 * under keys 1, 2 and 3, then writes that property as the whole body and logs it.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class FetchTagMembersRequest extends RoomRequest {
    private String tag;
    private long time;
    private int limit;

    public FetchTagMembersRequest(String tag, long time, int limit) {
        super();
        this.tag = tag;
        this.time = time;
        this.limit = limit;
    }

    @Override
    public PacketWriter packRequest() {
        // Each value is tied to a numeric key rather than a position. Renumbering a key moves the
        // value to another field.
        Property property = new Property();
        property.putString(1, tag);
        property.putLong(2, time);
        property.putInt(3, limit);

        PacketWriter packet = new PacketWriter();
        packet.putProperty(property);

        Logger.logLine("************ FetchTagMembersRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ FetchTagMembersRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 31;
    }
}
