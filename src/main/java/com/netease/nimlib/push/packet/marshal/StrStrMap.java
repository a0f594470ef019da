package com.netease.nimlib.push.packet.marshal;

import java.util.HashMap;

/**
 * 字符串到字符串的映射，由 PacketWriter.putStrStrMap 封包（int 个数，逐项 key、value 字符串）。
 */
public class StrStrMap extends HashMap<String, String> {
}
