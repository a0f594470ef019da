package com.netease.nimlib.push.packet.codec;

import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.nio.ByteBuffer;

/**
 * 解包器，同 {@link PacketReader}；可直接读回一个封包器已写入的内容。
 */
public class PacketDecoder extends PacketReader {

    public PacketDecoder(ByteBuffer buffer) {
        super(buffer);
    }

    public PacketDecoder(PacketWriter written) {
        super(written.getBuffer());
    }
}
