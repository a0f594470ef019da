/*
 * Builds a queue poll packet that carries one key string, written with no emptiness check, then
 * logs it.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class PollQueueRequest extends RoomRequest {
    private String key;

    public PollQueueRequest(String key) {
        this.key = key;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        // The key is the only field, so the body is that single string, whatever value was given.
        packet.putString(key);
        Logger.logLine("************ PollQueueRequest begin ****************");
        Logger.logField(getServiceId(), getCommandId(), "key = " + key);
        Logger.logLine("************ PollQueueRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 21;
    }
}
