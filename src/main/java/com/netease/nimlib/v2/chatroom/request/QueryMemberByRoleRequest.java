/*
 * Builds the request for service 36, command 37, which QueryMemberByRoleResponse answers. The body
 * is only the Property handed to the constructor, written unchanged by packRequest and echoed to
 * the log, so every query field has to be set on that Property beforehand.
 */
package com.netease.nimlib.v2.chatroom.request;

import com.netease.nimlib.chatroom.request.RoomRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * v2批量查询聊天室成员请求
 */
public class QueryMemberByRoleRequest extends RoomRequest {
    private Property property;

    public QueryMemberByRoleRequest(Property property) {
        this.property = property;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.putProperty(property);

        Logger.info("************ V2ChatRoomMemberQueryByRoleRequest begin ****************");
        Logger.logRequestProperty(getServiceId(), getCommandId(), "property", property);
        Logger.info("************ V2ChatRoomMemberQueryByRoleRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return (byte) 36;
    }

    @Override
    public byte getCommandId() {
        return (byte) 37;
    }
}
