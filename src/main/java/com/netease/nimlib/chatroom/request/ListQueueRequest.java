/*
 * Bodiless queue listing: packRequest logs its markers and returns an empty writer, so only the
 * command id distinguishes the request.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class ListQueueRequest extends RoomRequest {

    public ListQueueRequest() {
    }

    @Override
    public PacketWriter packRequest() {
        Logger.logLine("************ ListQueueRequest begin ****************");
        Logger.logLine("************ ListQueueRequest end ****************");
        return new PacketWriter();
    }

    @Override
    public byte getCommandId() {
        return 22;
    }
}
