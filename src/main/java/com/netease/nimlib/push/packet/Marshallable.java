/*
 * Implementations must read fields in unmarshal in exactly the order marshal writes them, because
 * PacketReader reads positionally.
 */
package com.netease.nimlib.push.packet;

import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 可封包/解包的数据结构：marshal 写入的内容，unmarshal 按同样的顺序读回。
 */
public interface Marshallable {

    void marshal(PacketWriter writer);

    void unmarshal(PacketReader reader);
}
