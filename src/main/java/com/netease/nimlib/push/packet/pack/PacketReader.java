/*
 * Sequential reader over a little-endian buffer. Every read advances one shared position, so calls
 * must follow the order the writer used. Fixed-size reads throw BufferUnderflowException when
 * bytes run out. Size, varint and byte-array reads also check their own limits and throw
 * IllegalStateException. Marshallable and Property objects read themselves by calling back into
 * this reader.
 */
package com.netease.nimlib.push.packet.pack;

import com.netease.nimlib.push.packet.Marshallable;
import com.netease.nimlib.push.packet.property.Property;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 解包器：按 {@link PacketWriter} 的格式从缓冲区顺序读出数据。
 * <p>
 * 格式：int/short/long 为小端定长，长度、个数与 int 相同；字符串为 varint（无符号 LEB128）
 * 字节数 + UTF-8 字节；boolean 为一个字节（非 0 为 true）。
 */
public class PacketReader {

    protected final ByteBuffer buffer;

    public PacketReader(ByteBuffer buffer) {
        // slice starts at the source's current position with its own position and byte order.
        // Reading therefore never moves the caller's buffer, and little-endian applies only to
        // this view.
        this.buffer = buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    public PacketReader(byte[] bytes) {
        this(ByteBuffer.wrap(bytes));
    }

    public PacketReader(byte[] bytes, int offset, int length) {
        this(ByteBuffer.wrap(bytes, offset, length));
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int available() {
        return buffer.remaining();
    }

    public int remaining() {
        return buffer.remaining();
    }

    public byte readByte() {
        return buffer.get();
    }

    public boolean readBoolean() {
        return buffer.get() != 0;
    }

    /**
     * 单字节标志位，0 到 255
     */
    public int readFlag() {
        // Masking avoids sign extension: byte 0xFF gives 255, not -1.
        return buffer.get() & 0xFF;
    }

    public short readShort() {
        return buffer.getShort();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public double readDouble() {
        return buffer.getDouble();
    }

    /**
     * 长度或个数：与 readInt 相同的 4 字节小端整数，负数视为格式错误
     */
    public int readSize() {
        // Negative counts are rejected, so callers can use the result as a loop bound or list
        // capacity.
        int size = buffer.getInt();
        if (size < 0) {
            throw new IllegalStateException("bad size " + size);
        }
        return size;
    }

    /**
     * 无符号 LEB128 变长整数，用于字符串字节数和属性 tag
     */
    public int readVarint() {
        int value = 0;
        // At most five bytes (shifts 0, 7, 14, 21, 28) are read, and a sixth continuation byte is
        // an error. For example, bytes 0xAC 0x02 give 44 + (2 << 7) = 300.
        for (int shift = 0; shift < 35; shift += 7) {
            int b = buffer.get() & 0xFF;
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("varint too long");
    }

    public int readCount() {
        return readSize();
    }

    public int readLength() {
        return readSize();
    }

    public byte[] readBytes() {
        int len = readVarint();
        // Checked before allocating, so a corrupt length fails here. This length is a varint,
        // unlike the four-byte readSize.
        if (len > buffer.remaining()) {
            throw new IllegalStateException("bytes length " + len + " > remaining " + buffer.remaining());
        }
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        return bytes;
    }

    public String readString() {
        // Invalid UTF-8 sequences are replaced, not rejected.
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    /**
     * 按对象自身的格式读入
     */
    public void readInto(Marshallable target) {
        target.unmarshal(this);
    }

    public void read(Marshallable target) {
        target.unmarshal(this);
    }

    public void readProperty(Property property) {
        property.unmarshal(this);
    }

    /**
     * Returns a new Property filled from the stream; the overload above fills an existing one.
     */
    public Property readProperty() {
        Property property = new Property();
        property.unmarshal(this);
        return property;
    }
}
