/*
 * Static helpers for list-shaped fields, where every list is an int count followed by the items.
 * Readers take the count through readSize and pre-size the result. Writers accept null and write
 * it as count 0, so a null list is read back as an empty one, never null. Several methods are
 * plain aliases of readProperty, readSize or putStringList.
 */
package com.netease.nimlib.push.packet.pack;

import com.netease.nimlib.push.packet.Marshallable;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 常用结构的封包/解包：属性表、字符串列表（int 个数 + 各字符串）。
 */
public class PacketUtils {

    public static Property readProperty(PacketReader reader) {
        Property property = new Property();
        property.unmarshal(reader);
        return property;
    }

    public static Property readPacket(PacketReader reader) {
        return readProperty(reader);
    }

    public static Property readValue(PacketReader reader) {
        return readProperty(reader);
    }

    public static int readCount(PacketReader reader) {
        return reader.readSize();
    }

    public static int readLength(PacketReader reader) {
        return reader.readSize();
    }

    /**
     * 属性表列表：int 个数 + 各属性表
     */
    public static List<Property> readPropertyList(PacketReader reader) {
        int count = reader.readSize();
        // readSize has already rejected negative counts, so the count is usable as the initial
        // capacity.
        List<Property> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(readProperty(reader));
        }
        return list;
    }

    public static List<String> readStringList(PacketReader reader) {
        int count = reader.readSize();
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(reader.readString());
        }
        return list;
    }

    /**
     * null 按空列表写入
     */
    public static void putStringList(PacketWriter writer, Collection<String> list) {
        // Same empty encoding as the long-list putList, so readers see count 0.
        if (list == null) {
            writer.putSize(0);
            return;
        }
        writer.putStringList(list);
    }

    public static void writeStringList(PacketWriter writer, Collection<String> list) {
        putStringList(writer, list);
    }

    /**
     * Overloaded with a List<Long> version below, and the compiler picks one by the argument's
     * static element type.
     */
    public static void putList(PacketWriter writer, Collection<String> list) {
        putStringList(writer, list);
    }

    /**
     * 个数后依次写各 long；null 按空列表写入
     */
    public static void putList(PacketWriter writer, List<Long> list) {
        // The count is written first, so a null list produces only the count 0 and no items.
        writer.putSize(list == null ? 0 : list.size());
        if (list != null) {
            for (Long value : list) {
                writer.putLong(value);
            }
        }
    }

    /**
     * null 按空列表写入
     */
    public static void putPropertyList(PacketWriter writer, Collection<? extends Marshallable> list) {
        if (list == null) {
            writer.putSize(0);
            return;
        }
        writer.put(list);
    }
}
