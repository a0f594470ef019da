/*
 * Response to command 11 on service 13 or 36, whose body is decoded into a single property that
 * getMember returns.
 */
package com.netease.nimlib.chatroom.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.chatroom.response.ChatroomResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 设置成员（角色、禁言等）的回包（命令 11）：包体为更新后的成员 Property
 */
@ResponseInfo(serviceId = {13, 36}, commandId = "11")
public class ChatRoomMemberQueryPacket extends ChatroomResponse {

    private Property member;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        // Reads exactly one property; until unpack runs, member stays null.
        member = reader.readProperty();
        return null;
    }

    public Property getMember() {
        return member;
    }
}
