/*
 * Builds a paged member fetch from a type byte, a time value and a limit. These are written as raw
 * fields in that order, then logged.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class FetchMembersByPageRequest extends RoomRequest {

    private byte type;
    private long time;
    private int limit;

    /**
     * Values are stored as given; there is no range check on type, time or limit.
     */
    public FetchMembersByPageRequest(byte type, long time, int limit) {
        super();
        this.type = type;
        this.time = time;
        this.limit = limit;
    }

    @Override
    public PacketWriter packRequest() {
        // The order of these writes (byte, long, int) is the packet layout, so changing it changes
        // what each field holds.
        PacketWriter packet = new PacketWriter();
        packet.putByte(type);
        packet.putLong(time);
        packet.putInt(limit);

        Logger.logLine("************ FetchMembersByPageRequest begin ****************");
        Logger.logField(getServiceId(), getCommandId(), "type = " + type);
        Logger.logField(getServiceId(), getCommandId(), "time = " + time);
        Logger.logField(getServiceId(), getCommandId(), "limit = " + limit);
        Logger.logLine("************ FetchMembersByPageRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
