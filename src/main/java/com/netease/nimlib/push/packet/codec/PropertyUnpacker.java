package com.netease.nimlib.push.packet.codec;

import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 读出属性表或属性表列表（int 个数 + 各属性表）。
 */
public class PropertyUnpacker {

    public static Property unpack(PacketReader reader) {
        return PacketUtils.readProperty(reader);
    }

    public static List<Property> unpackList(PacketReader reader) {
        int count = reader.readSize();
        List<Property> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(PacketUtils.readProperty(reader));
        }
        return list;
    }
}
