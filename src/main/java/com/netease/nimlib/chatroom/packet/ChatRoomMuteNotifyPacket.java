/*
 * Response to command 34 on service 13 or 36; unpack consumes no bytes and returns null, so only
 * base response data remains.
 */
package com.netease.nimlib.chatroom.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.chatroom.response.ChatroomResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 更新自己成员信息的回包（命令 34），没有包体
 */
@ResponseInfo(serviceId = {13, 36}, commandId = {"34"})
public class ChatRoomMuteNotifyPacket extends ChatroomResponse {

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        return null;
    }
}
