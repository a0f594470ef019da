/*
 * Builds a queue initialization packet that holds a single int size, then logs it. The size is
 * written as given, with no range check.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class InitQueueRequest extends RoomRequest {
    private int size;

    public InitQueueRequest(int size) {
        this.size = size;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        // The size is the only field, so the packet body is that one int.
        packet.putInt(size);
        Logger.logLine("************ InitQueueRequest begin ****************");
        Logger.logField(getServiceId(), getCommandId(), "size = " + size);
        Logger.logLine("************ InitQueueRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 25;
    }
}
