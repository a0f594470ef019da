/*
 * Builds the request for service 36, command 38, whose reply SetMemberRoleResponse is decoded by
 * MemberResponse as one member Property. The body is just the Property supplied to the
 * constructor, written by packRequest and logged.
 */
package com.netease.nimlib.v2.chatroom.request;

import com.netease.nimlib.chatroom.request.RoomRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 设置聊天室成员角色请求
 */
public class SetMemberRoleRequest extends RoomRequest {
    /**
     * Carries every request field; packRequest writes it as it is.
     */
    private Property property;

    public SetMemberRoleRequest(Property property) {
        this.property = property;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.putProperty(property);

        Logger.info("************ V2SetChatroomMemberRoleRequest begin ****************");
        Logger.logRequestProperty(getServiceId(), getCommandId(), "property", property);
        Logger.info("************ V2SetChatroomMemberRoleRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return (byte) 36;
    }

    @Override
    public byte getCommandId() {
        return (byte) 38;
    }
}
