/*
 * Builds the request for service 36, command 41, the pair of GetMemberByTagResponse. The whole
 * body is the single Property given to the constructor, written by packRequest and logged between
 * banner lines. The caller must place every query field in that Property.
 */
package com.netease.nimlib.v2.chatroom.request;

import com.netease.nimlib.chatroom.request.RoomRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

public class GetMemberByTagRequest extends RoomRequest {
    private Property property;

    public GetMemberByTagRequest(Property property) {
        this.property = property;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.putProperty(property);

        Logger.info("************ V2GetChatRoomMemberByTagRequest begin ****************");
        Logger.logRequestProperty(getServiceId(), getCommandId(), "property", property);
        Logger.info("************ V2GetChatRoomMemberByTagRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return (byte) 36;
    }

    @Override
    public byte getCommandId() {
        return (byte) 41;
    }
}
