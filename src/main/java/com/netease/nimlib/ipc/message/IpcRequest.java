/*
 * Wraps a ProtocolRequest together with its packed bytes. The packet header is read live from the
 * request, while the byte buffer is fixed at construction and replaced only by setBody.
 */
package com.netease.nimlib.ipc.message;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.ipc.model.IpcMessage;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.PacketHeader;

import java.nio.ByteBuffer;

/**
 * 一个请求的发送包：构造时即封包，之后请求的修改不影响已封好的字节
 */
public class IpcRequest extends IpcMessage {

    private final ProtocolRequest request;

    private ByteBuffer data;

    public IpcRequest(ProtocolRequest request) {
        this.request = request;
        // Packing happens once, here. Later changes to the request's fields are not reflected in
        // data.
        this.data = request.pack();
    }

    public ProtocolRequest getRequest() {
        return request;
    }

    @Override
    public Packet getPacket() {
        return request.getHeader();
    }

    @Override
    public ByteBuffer getData() {
        // A duplicate shares content but has its own position, so a reader consuming it leaves the
        // stored buffer's position unchanged for the next getData.
        return data.duplicate();
    }

    /**
     * 包头完整、包长与封好的字节一致时为 true
     */
    public boolean isValid() {
        // The header is read from the request at call time. For example, a header claiming
        // HEADER_LENGTH + 20 over a buffer of HEADER_LENGTH + 16 bytes is invalid.
        return data != null && data.remaining() >= Packet.HEADER_LENGTH
                && request.getHeader().getPacketLength() == data.remaining();
    }

    public PacketHeader getHeader() {
        return request.getHeader();
    }

    /**
     * 封好的包体（不含包头）
     */
    public ByteBuffer getBody() {
        ByteBuffer body = data.duplicate();
        // Skips the header from the current position, and slice then starts the view at index
        // zero.
        body.position(body.position() + Packet.HEADER_LENGTH);
        return body.slice();
    }

    /**
     * 换掉包体（如发送前写入发送时间）：按新包体重新封出完整数据包，包长随之更新
     */
    public void setBody(PacketWriter body) {
        ByteBuffer bodyBuffer = body.getBuffer();
        PacketHeader header = request.getHeader();
        // This changes the request's own header object: a 20-byte body sets the length to
        // HEADER_LENGTH + 20, and an empty body clears hasBody.
        header.setPacketLength(Packet.HEADER_LENGTH + bodyBuffer.remaining());
        header.setHasBody(bodyBuffer.remaining() > 0);
        PacketWriter writer = new PacketWriter();
        writer.putHeader(header);
        writer.putBuffer(bodyBuffer);
        data = writer.getBuffer();
    }

    @Override
    public String toString() {
        return "IpcRequest{" + request + "}";
    }
}
