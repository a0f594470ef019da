/*
 * Marshallable map from strings to longs. unmarshal adds entries to the existing map without
 * clearing it, so reading into a used instance merges the two.
 */
package com.netease.nimlib.push.packet.marshal;

import com.netease.nimlib.push.packet.Marshallable;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串到 long 的映射；封包格式：int 个数，逐项字符串 key + long 值。
 */
public class StringLongMap implements Marshallable {

    public Map<String, Long> map = new HashMap<>();

    public Map<String, Long> getMap() {
        return map;
    }

    @Override
    public void marshal(PacketWriter writer) {
        // Entries are written in HashMap iteration order, which is unspecified, so readers must
        // not depend on entry order.
        writer.putSize(map.size());
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            writer.putString(entry.getKey());
            writer.putLong(entry.getValue());
        }
    }

    @Override
    public void unmarshal(PacketReader reader) {
        int count = reader.readSize();
        for (int i = 0; i < count; i++) {
            String key = reader.readString();
            // A repeated key keeps the last value read.
            map.put(key, reader.readLong());
        }
    }
}
