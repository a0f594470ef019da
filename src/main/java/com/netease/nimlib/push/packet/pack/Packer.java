package com.netease.nimlib.push.packet.pack;

/**
 * 封包器，同 {@link PacketWriter}。
 */
public class Packer extends PacketWriter {
}
