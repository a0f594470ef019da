package com.netease.nimlib.push.packet.pack;

import com.netease.nimlib.push.packet.Marshallable;
import com.netease.nimlib.push.packet.property.Property;

import java.util.Collection;
import java.util.List;

/**
 * 同 {@link PacketUtils}。
 */
public class PackHelper {

    public static Property readProperty(PacketReader reader) {
        return PacketUtils.readProperty(reader);
    }

    public static List<String> readStringList(PacketReader reader) {
        return PacketUtils.readStringList(reader);
    }

    public static void putPropertyList(PacketWriter writer, Collection<? extends Marshallable> list) {
        PacketUtils.putPropertyList(writer, list);
    }
}
