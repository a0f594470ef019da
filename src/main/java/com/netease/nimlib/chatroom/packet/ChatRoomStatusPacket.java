/*
 * Response to command 32 on service 13 or 36, whose body is a single long that getStatus returns
 * unchanged.
 */
package com.netease.nimlib.chatroom.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.chatroom.response.ChatroomResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 按标签查询成员数的回包（命令 32）：包体为一个 long
 */
@ResponseInfo(serviceId = {13, 36}, commandId = "32")
public class ChatRoomStatusPacket extends ChatroomResponse {

    private long status;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        // Reads exactly one long; until unpack runs, status stays 0.
        status = reader.readLong();
        return null;
    }

    public long getStatus() {
        return status;
    }
}
