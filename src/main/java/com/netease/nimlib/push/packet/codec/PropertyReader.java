package com.netease.nimlib.push.packet.codec;

import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 读出一个属性表，同 {@link PacketUtils#readProperty}。
 */
public class PropertyReader {

    public static Property read(PacketReader reader) {
        return PacketUtils.readProperty(reader);
    }
}
