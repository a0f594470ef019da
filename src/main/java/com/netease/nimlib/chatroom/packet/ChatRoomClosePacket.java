/*
 * Response to command 15 on service 13 or 36; unpack consumes no bytes and returns null, so the
 * handler sees only what the base response holds.
 */
package com.netease.nimlib.chatroom.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.chatroom.response.ChatroomResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 更新聊天室标签的回包（命令 15），没有包体
 */
@ResponseInfo(serviceId = {13, 36}, commandId = {"15"})
public class ChatRoomClosePacket extends ChatroomResponse {

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        return null;
    }
}
