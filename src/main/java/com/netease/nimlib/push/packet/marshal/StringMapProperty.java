/*
 * Marshallable string-to-string map whose read side mirrors PacketWriter.putStrStrMap: an int
 * count, then key and value strings per entry.
 */
package com.netease.nimlib.push.packet.marshal;

import com.netease.nimlib.push.packet.Marshallable;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串到字符串的映射；封包格式：int 个数，逐项 key、value 字符串。
 */
public class StringMapProperty implements Marshallable {

    private final Map<String, String> map = new HashMap<>();

    public Map<String, String> getMap() {
        return map;
    }

    @Override
    public void marshal(PacketWriter writer) {
        // The byte format is set by PacketWriter.putStrStrMap, and unmarshal must stay in step
        // with it.
        writer.putStrStrMap(map);
    }

    @Override
    public void unmarshal(PacketReader reader) {
        int count = reader.readSize();
        for (int i = 0; i < count; i++) {
            String key = reader.readString();
            // Entries are added to the existing map, and a repeated key keeps the last value.
            map.put(key, reader.readString());
        }
    }
}
