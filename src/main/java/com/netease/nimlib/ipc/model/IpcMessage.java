/*
 * Abstract packet for sending: subclasses supply the header object and the full header-plus-body
 * bytes.
 */
package com.netease.nimlib.ipc.model;

import com.netease.nimlib.push.packet.Packet;

import java.nio.ByteBuffer;

/**
 * 交给长连接发送的一个数据包：包头（服务号、命令号、序列号）和封好的完整字节
 */
public abstract class IpcMessage {

    public abstract Packet getPacket();

    /**
     * 完整数据包（包头 + 包体）
     */
    public abstract ByteBuffer getData();
}
