/*
 * Sends pre-encoded bytes as the entire body. toPacket wraps the stored array without copying it,
 * so what goes out is the array's contents when packing happens.
 */
package com.netease.nimlib.biz.request.fcs;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.nio.ByteBuffer;

/**
 * FCS 上传鉴权（服务 6，命令 29）。包体是高可用库打好的字节，原样发出；回包的包体也原样交回高可用库。
 */
public class FcsAuthorizationRequest extends ProtocolRequest {

    /**
     * Must be non-null, since ByteBuffer.wrap throws NullPointerException for a null array.
     */
    private final byte[] body;

    public FcsAuthorizationRequest(byte[] body) {
        this.body = body;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putBuffer(ByteBuffer.wrap(body));
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 29;
    }
}
