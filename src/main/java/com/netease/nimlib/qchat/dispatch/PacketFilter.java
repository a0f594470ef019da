/*
 * Reports whether a packet's service id and command id match one of six fixed pairs, by boxing
 * both into an Android Pair and looking that pair up in a static hash set filled once at class
 * load.
 */
package com.netease.nimlib.qchat.dispatch;

import android.util.Pair;

import com.netease.nimlib.push.packet.Packet;

import java.util.HashSet;
import java.util.Set;

/**
 * 子数据包类型过滤器
 */
public class PacketFilter {
    private static Set<Pair<Byte, Byte>> typePairs = new HashSet<Pair<Byte, Byte>>();

    static {
        typePairs.add(new Pair<Byte, Byte>((byte) 3, (byte) 0x10));
        typePairs.add(new Pair<Byte, Byte>((byte) 6, (byte) 1));
        typePairs.add(new Pair<Byte, Byte>((byte) 6, (byte) 0x12));
        typePairs.add(new Pair<Byte, Byte>((byte) 6, (byte) 0x03));
        typePairs.add(new Pair<Byte, Byte>((byte) 6, (byte) 0x04));
        typePairs.add(new Pair<Byte, Byte>((byte) 6, (byte) 0x16));
    }

    /**
     * 判断数据包类型和子类型是否命中体系内集合
     */
    public static boolean matches(Packet packet) {
        // Pair compares both elements with equals, so this new pair matches a stored one when both
        // byte values are equal.
        Pair<Byte, Byte> pair = new Pair<Byte, Byte>(packet.getServiceId(), packet.getCommandId());
        return typePairs.contains(pair);
    }
}
