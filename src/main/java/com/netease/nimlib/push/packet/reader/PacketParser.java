package com.netease.nimlib.push.packet.reader;

import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

import java.util.List;

/**
 * 同 {@link PacketUtils}。
 */
public class PacketParser {

    public static Property parse(PacketReader reader) {
        return PacketUtils.readProperty(reader);
    }

    public static Property readProperty(PacketReader reader) {
        return PacketUtils.readProperty(reader);
    }

    public static Property parsePacket(PacketReader reader) {
        return PacketUtils.readProperty(reader);
    }

    public static List<String> parseStrings(PacketReader reader) {
        return PacketUtils.readStringList(reader);
    }
}
