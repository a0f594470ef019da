package com.netease.nimlib.push.packet.pack;

import java.nio.ByteBuffer;

/**
 * 解包器，同 {@link PacketReader}。
 */
public class Unpack extends PacketReader {

    public Unpack(ByteBuffer buffer) {
        super(buffer);
    }

    public Unpack(byte[] bytes) {
        super(bytes);
    }
}
