/*
 * Bodiless queue request: packRequest only logs its markers and returns a fresh writer with
 * nothing written, so the command id alone sets it apart.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class DropQueueRequest extends RoomRequest {

    public DropQueueRequest() {
    }

    @Override
    public PacketWriter packRequest() {
        Logger.logLine("************ DropQueueRequest begin ****************");
        Logger.logLine("************ DropQueueRequest end ****************");
        return new PacketWriter();
    }

    @Override
    public byte getCommandId() {
        return 24;
    }
}
