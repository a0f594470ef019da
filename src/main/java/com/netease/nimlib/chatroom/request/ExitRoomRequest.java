/*
 * Bodiless request: packRequest logs begin and end markers and returns null instead of an empty
 * writer. The service and command ids alone describe the request.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class ExitRoomRequest extends RoomRequest {

    public ExitRoomRequest() {
        super();
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = null;
        Logger.logLine("************ ExitRoomRequest begin ****************");
        Logger.logLine("************ ExitRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
