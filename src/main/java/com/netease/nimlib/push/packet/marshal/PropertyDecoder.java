package com.netease.nimlib.push.packet.marshal;

import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 读出一个属性表。
 */
public class PropertyDecoder {

    public static Property decode(PacketReader reader) {
        Property map = new Property();
        map.unmarshal(reader);
        return map;
    }
}
