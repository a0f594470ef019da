package com.netease.nimlib.push.packet.body;

import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 请求包体，同 {@link PacketWriter}。
 */
public class RequestBody extends PacketWriter {
}
