package com.netease.nimlib.push.packet;

/**
 * 收到的数据包的标识部分，字段见 {@link Packet}。
 */
public abstract class PushPacket {

    /**
     * 数据包编号：服务号、命令号、序列号拼成的值，用于上报时区分数据包
     */
    public abstract long getPacketId();
}
