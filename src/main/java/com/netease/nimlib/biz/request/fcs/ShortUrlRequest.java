/*
 * Builds its body in one of two ways, chosen in toPacket by whether raw bytes were supplied. With
 * bytes from the byte-array constructor, they are wrapped and sent as is. Otherwise the short link
 * goes into a one-entry property map under tag 1.
 */
package com.netease.nimlib.biz.request.fcs;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

import java.nio.ByteBuffer;

/**
 * 短链转长链（服务 6，命令 22）。
 * <p>
 * 存储服务给出短链，包体为属性表 {1: 短链}（回包同样在 1 号字段给出原链接）；
 * FCS 通道给出高可用库打好的字节，原样发出。
 */
public class ShortUrlRequest extends ProtocolRequest {

    private final String shortUrl;

    private final byte[] body;

    public ShortUrlRequest(String shortUrl) {
        this.shortUrl = shortUrl;
        this.body = null;
    }

    public ShortUrlRequest(byte[] body) {
        this.shortUrl = null;
        this.body = body;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // The bytes win whenever they are present. Passing null to the byte-array constructor
        // leaves both fields null, so the property branch runs and puts a null link under tag 1.
        if (body != null) {
            writer.putBuffer(ByteBuffer.wrap(body));
        } else {
            Property property = new Property();
            property.putString(1, shortUrl);
            writer.putProperty(property);
        }
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 22;
    }
}
