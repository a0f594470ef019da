package com.netease.nimlib.push.packet.pack;

import com.netease.nimlib.push.packet.Marshallable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * 封包器：顺序写入数据，格式见 {@link PacketReader}。
 */
public class PacketWriter {

    private ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

    private void ensure(int more) {
        if (buffer.remaining() >= more) {
            return;
        }
        int capacity = Math.max(buffer.capacity() * 2, buffer.position() + more);
        ByteBuffer bigger = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
        buffer.flip();
        bigger.put(buffer);
        buffer = bigger;
    }

    public PacketWriter putByte(byte value) {
        ensure(1);
        buffer.put(value);
        return this;
    }

    public PacketWriter putBoolean(boolean value) {
        return putByte((byte) (value ? 1 : 0));
    }

    public PacketWriter putShort(short value) {
        ensure(2);
        buffer.putShort(value);
        return this;
    }

    public PacketWriter putInt(int value) {
        ensure(4);
        buffer.putInt(value);
        return this;
    }

    public PacketWriter putLong(long value) {
        ensure(8);
        buffer.putLong(value);
        return this;
    }

    public PacketWriter writeLong(long value) {
        return putLong(value);
    }

    public PacketWriter putDouble(double value) {
        ensure(8);
        buffer.putDouble(value);
        return this;
    }

    /**
     * 长度或个数，格式同 putInt
     */
    public PacketWriter putSize(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("negative size " + size);
        }
        return putInt(size);
    }

    /**
     * 无符号 LEB128 变长整数
     */
    public PacketWriter putVarint(int value) {
        ensure(5);
        while ((value & ~0x7F) != 0) {
            buffer.put((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        buffer.put((byte) value);
        return this;
    }

    public PacketWriter putCount(int count) {
        return putSize(count);
    }

    public PacketWriter putLength(int length) {
        return putSize(length);
    }

    public PacketWriter putBytes(byte[] bytes) {
        putVarint(bytes.length);
        ensure(bytes.length);
        buffer.put(bytes);
        return this;
    }

    /**
     * null 按空串写入
     */
    public PacketWriter putString(String value) {
        return putBytes(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
    }

    public PacketWriter putText(String value) {
        return putString(value);
    }

    public PacketWriter putId(String id) {
        return putString(id);
    }

    /**
     * 原样追加缓冲区中剩余的字节（不写长度）
     */
    public PacketWriter putBuffer(ByteBuffer data) {
        ByteBuffer src = data.duplicate();
        ensure(src.remaining());
        buffer.put(src);
        return this;
    }

    public PacketWriter put(Marshallable value) {
        value.marshal(this);
        return this;
    }

    public PacketWriter putProperty(Marshallable value) {
        return put(value);
    }

    public PacketWriter write(Marshallable value) {
        return put(value);
    }

    public PacketWriter putHeader(Marshallable header) {
        return put(header);
    }

    public PacketWriter put(String value) {
        return putString(value);
    }

    public PacketWriter put(int value) {
        return putInt(value);
    }

    public PacketWriter put(long value) {
        return putLong(value);
    }

    public PacketWriter put(boolean value) {
        return putBoolean(value);
    }

    /**
     * 个数 + 各元素
     */
    public PacketWriter put(Collection<? extends Marshallable> values) {
        putSize(values.size());
        for (Marshallable value : values) {
            value.marshal(this);
        }
        return this;
    }

    public PacketWriter putStringList(Collection<String> values) {
        putSize(values.size());
        for (String value : values) {
            putString(value);
        }
        return this;
    }

    /**
     * 个数 + 逐对 key、value 字符串
     */
    public PacketWriter putStrStrMap(Map<String, String> map) {
        putSize(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            putString(entry.getKey());
            putString(entry.getValue());
        }
        return this;
    }

    public int size() {
        return buffer.position();
    }

    /**
     * 已写入内容的只读视图，position 为 0，limit 为已写入长度
     */
    public ByteBuffer getBuffer() {
        ByteBuffer view = buffer.duplicate();
        view.flip();
        return view.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer.array(), buffer.position());
    }
}
