package com.netease.nimlib.push.packet.codec;

import com.netease.nimlib.push.packet.pack.PacketReader;

import java.nio.ByteBuffer;

/**
 * 解包器，同 {@link PacketReader}。
 */
public class Unpacker extends PacketReader {

    public Unpacker(ByteBuffer buffer) {
        super(buffer);
    }

    public Unpacker(byte[] bytes) {
        super(bytes);
    }
}
