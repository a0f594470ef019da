/*
 * Response to commands 19 and 30 on service 13 or 36; unpack consumes no bytes and returns null,
 * so only base response data remains.
 */
package com.netease.nimlib.chatroom.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.chatroom.response.ChatroomResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 成员或标签临时禁言的回包（命令 19、30），没有包体
 */
@ResponseInfo(serviceId = {13, 36}, commandId = {"19", "30"})
public class ChatRoomKickPacket extends ChatroomResponse {

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        return null;
    }
}
