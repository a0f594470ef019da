/*
 * Bodiless queue peek: packRequest creates a writer, writes nothing to it, logs begin and end
 * markers, and returns the empty writer.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class PeekQueueRequest extends RoomRequest {

    public PeekQueueRequest() {
        super();
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        Logger.logLine("************ PeekQueueRequest begin ****************");
        Logger.logLine("************ PeekQueueRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 23;
    }
}
