/*
 * Bodiless query: packRequest logs its markers and returns null rather than a writer, leaving the
 * service and command ids to identify the request.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class GetRoomInfoRequest extends RoomRequest {

    public GetRoomInfoRequest() {
        super();
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = null;
        Logger.logLine("************ GetRoomInfoRequest begin ****************");
        Logger.logLine("************ GetRoomInfoRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
