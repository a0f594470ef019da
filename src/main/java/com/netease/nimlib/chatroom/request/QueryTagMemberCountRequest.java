/*
 * Builds a request for the member count under one tag. The tag is written as the only string field
 * and then logged.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QueryTagMemberCountRequest extends RoomRequest {
    /**
     * Final, so each instance always asks about the tag it was built with.
     */
    private final String tag;

    public QueryTagMemberCountRequest(String tag) {
        super();
        this.tag = tag;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        packet.putString(tag);

        Logger.logLine("************ QueryTagMemberCountRequest begin ****************");
        Logger.logField(getServiceId(), getCommandId(), "tag = " + tag);
        Logger.logLine("************ QueryTagMemberCountRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 32;
    }
}
