package com.netease.nimlib.push.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 探测长连接地址的请求（服务 26，命令 1）：经 WebSocket 直接发到一个连接地址（见 WebSocketProbe），
 * 收到回包即说明地址可用。包体由 setBody 给出；包头与 getPack 依次写出即为完整数据包。
 */
public class PushClientRequest extends ProtocolRequest {

    private final WebLinkAddress address;

    private PacketWriter body = new PacketWriter();

    public PushClientRequest(WebLinkAddress address) {
        this.address = address;
    }

    public void setBody(PacketWriter body) {
        this.body = body;
    }

    public PacketWriter getPack() {
        return toPacket();
    }

    @Override
    public PacketWriter toPacket() {
        return body;
    }

    /**
     * 包长按当前包体填好
     */
    @Override
    public PacketHeader getHeader() {
        PacketHeader header = super.getHeader();
        header.setPacketLength(Packet.HEADER_LENGTH + body.size());
        header.setHasBody(body.size() > 0);
        return header;
    }

    @Override
    public byte getServiceId() {
        return 26;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    @Override
    public String toString() {
        return super.toString() + " " + address;
    }
}
