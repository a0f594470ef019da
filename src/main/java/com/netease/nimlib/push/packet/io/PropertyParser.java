package com.netease.nimlib.push.packet.io;

import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 读出一个属性表，同 {@link PacketUtils#readProperty}。
 */
public class PropertyParser {

    public static Property parse(PacketReader reader) {
        return PacketUtils.readProperty(reader);
    }
}
