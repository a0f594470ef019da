/*
 * Response to command 3 on service 13 or 36. unpack always reads an int reason and reads a string
 * extension only when bytes remain after it.
 */
package com.netease.nimlib.chatroom.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.chatroom.response.ChatroomResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 服务器通知被移出聊天室（命令 3）：包体为被踢原因（int）与扩展字段（可无）。
 * 有包体的通知属于 V2 聊天室客户端，交给对应的 core；没有包体的交给 ChatRoomManager。
 */
@ResponseInfo(serviceId = {13, 36}, commandId = "3")
public class ChatRoomSyncPacket extends ChatroomResponse {

    private int kickReason;

    private String extension;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        kickReason = reader.readInt();
        // Checking remaining first lets a body that holds only the int decode cleanly; in that
        // case getExtension returns null.
        if (reader.remaining() > 0) {
            extension = reader.readString();
        }
        return null;
    }

    public int getKickReason() {
        return kickReason;
    }

    public String getExtension() {
        return extension;
    }
}
