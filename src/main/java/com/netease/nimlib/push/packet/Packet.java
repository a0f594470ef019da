/*
 * Models the header of a wire packet: service id, command id, serial number, flag byte, result
 * code and declared total length. marshal and unmarshal handle only the 11 header bytes, in a
 * fixed order. The body follows and is not read here; hasBody is derived from the length on read.
 * Several accessors are aliases of one another. resCode is held as an int, but only its low 16
 * bits reach the wire.
 */
package com.netease.nimlib.push.packet;

import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 数据包头：包长、服务号（service id）、命令号（command id）、序列号、标志位和结果码。
 * <p>
 * 封包格式（小端）：int 包长（含包头）| byte 服务号 | byte 命令号 | short 序列号 | byte 标志 | short 结果码，
 * 共 {@link #HEADER_LENGTH} 字节，其后为包体。
 */
public class Packet extends PushPacket implements Marshallable {

    /**
     * 4 + 1 + 1 + 2 + 1 + 2 bytes, matching the fields written by marshal.
     */
    public static final int HEADER_LENGTH = 11;

    /**
     * 标志位：包体经过压缩
     */
    public static final byte FLAG_COMPRESSED = 0x01;

    /**
     * Total length including the 11-byte header. marshal writes whatever was set; unmarshal takes
     * it from the wire.
     */
    protected int packetLength;

    protected byte serviceId;

    protected byte commandId;

    protected short serialId;

    protected byte tag;

    /**
     * 结果码；包头中只占 short，本地构造的回包（如 V2 错误码）可带更大的值
     */
    protected int resCode;

    protected boolean hasBody;

    public Packet() {
    }

    public Packet(byte serviceId, byte commandId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
    }

    public byte getServiceId() {
        return serviceId;
    }

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }

    public byte getCommandId() {
        return commandId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    /**
     * 同 getServiceId
     */
    public byte getCmd() {
        return serviceId;
    }

    /**
     * 同 getCommandId
     */
    public byte getSubCmd() {
        return commandId;
    }

    public short getSerialId() {
        return serialId;
    }

    public void setSerialId(short serialId) {
        this.serialId = serialId;
    }

    /**
     * 同 getSerialId：请求与回包以序列号配对
     */
    public short getRequestId() {
        return serialId;
    }

    public byte getTag() {
        return tag;
    }

    public void setTag(byte tag) {
        this.tag = tag;
    }

    @Override
    public long getPacketId() {
        // Packs serviceId into bits 24–31, commandId into 16–23 and serialId into 0–15, each
        // masked as unsigned. For example, service 3, command 2 and serial -1 give 0x0302FFFF.
        return ((serviceId & 0xFFL) << 24) | ((commandId & 0xFFL) << 16) | (serialId & 0xFFFFL);
    }

    public boolean isFlagged() {
        // Tests only the compressed bit and ignores the other tag bits.
        return (tag & FLAG_COMPRESSED) != 0;
    }

    public short getCode() {
        // The narrowing cast keeps the low 16 bits, so a stored 70000 reads back as 4464.
        // getStatusCode returns the full value.
        return (short) resCode;
    }

    public void setCode(int code) {
        this.resCode = code;
    }

    public void setResCode(int code) {
        setCode(code);
    }

    public short getResCode() {
        return (short) resCode;
    }

    /**
     * 结果码，200 为成功
     */
    public int getStatusCode() {
        return resCode;
    }

    public int getPacketLength() {
        return packetLength;
    }

    public void setPacketLength(int packetLength) {
        this.packetLength = packetLength;
    }

    public boolean hasBody() {
        return hasBody;
    }

    public void setHasBody(boolean hasBody) {
        this.hasBody = hasBody;
    }

    /**
     * 写出包头；包长取 packetLength
     */
    @Override
    public void marshal(PacketWriter writer) {
        // The caller must set packetLength to header plus body size beforehand; nothing here
        // computes it.
        writer.putInt(packetLength);
        writer.putByte(serviceId);
        writer.putByte(commandId);
        writer.putShort(serialId);
        writer.putByte(tag);
        // Same truncation as getCode: only the low 16 bits of resCode are written.
        writer.putShort((short) resCode);
    }

    /**
     * 读入包头；包长大于包头长度即有包体
     */
    @Override
    public void unmarshal(PacketReader reader) {
        packetLength = reader.readInt();
        serviceId = reader.readByte();
        commandId = reader.readByte();
        serialId = reader.readShort();
        tag = reader.readByte();
        // readShort is sign-extended, so a wire code above 32767 becomes negative here.
        resCode = reader.readShort();
        // Relies on the length counting the header, so exactly 11 means no body.
        hasBody = packetLength > HEADER_LENGTH;
    }

    @Override
    public String toString() {
        return "PacketHeader{sid=" + serviceId + ", cid=" + commandId + ", sn=" + serialId
                + ", tag=" + tag + ", code=" + resCode + ", len=" + packetLength + "}";
    }
}
