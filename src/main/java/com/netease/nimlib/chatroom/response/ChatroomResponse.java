/*
 * Routes BaseResponse body parsing to each chatroom response's unpack, and exposes the header
 * under the name getPacket for logging.
 */
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 聊天室回包的基类：包体由子类在 {@link #unpack(PacketReader)} 中读取。
 * 聊天室协议的服务号为 13（V1）与 36（V2），同一命令在两个服务号下格式相同。
 */
public abstract class ChatroomResponse extends BaseResponse {

    public abstract PacketReader unpack(PacketReader reader) throws Exception;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        return unpack(reader);
    }

    /**
     * 回包的包头（服务号、命令号、序列号），用于日志
     */
    public Packet getPacket() {
        return getHeader();
    }
}
