package com.netease.nimlib.push.packet.property;

import com.netease.nimlib.push.packet.Marshallable;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.Map;
import java.util.TreeMap;

/**
 * 协议属性表：整数 tag 到字符串值。数值也按字符串保存，读时再解析；
 * 缺失或不能解析的数值读作 0。
 * <p>
 * 封包格式：int 个数，然后逐项 varint tag + 字符串值。
 */
public class Property implements Marshallable {

    private final Map<Integer, String> values = new TreeMap<>();

    public Property() {
    }

    public Property(Map<Integer, String> values) {
        if (values != null) {
            this.values.putAll(values);
        }
    }

    public void put(int tag, String value) {
        values.put(tag, value == null ? "" : value);
    }

    public void put(int tag, int value) {
        values.put(tag, String.valueOf(value));
    }

    public void put(int tag, long value) {
        values.put(tag, String.valueOf(value));
    }

    public void put(int tag, double value) {
        values.put(tag, String.valueOf(value));
    }

    /**
     * true 存为 "1"，false 存为 "0"
     */
    public void put(int tag, boolean value) {
        values.put(tag, value ? "1" : "0");
    }

    /**
     * 合并另一个属性表，同 tag 时以参数为准
     */
    public void put(Property other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    public void putString(int tag, String value) {
        put(tag, value);
    }

    public void putInt(int tag, int value) {
        put(tag, value);
    }

    public void putLong(int tag, long value) {
        put(tag, value);
    }

    public void putDouble(int tag, double value) {
        put(tag, value);
    }

    public boolean has(int tag) {
        return values.containsKey(tag);
    }

    public boolean hasField(int tag) {
        return has(tag);
    }

    public boolean contains(int tag) {
        return has(tag);
    }

    public boolean containsKey(int tag) {
        return has(tag);
    }

    public String getString(int tag) {
        return values.get(tag);
    }

    public int getInteger(int tag) {
        String value = values.get(tag);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(int tag) {
        return getInteger(tag);
    }

    public long getLong(int tag) {
        String value = values.get(tag);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 同 getString
     */
    public String readString(int tag) {
        return getString(tag);
    }

    /**
     * 同 getInteger
     */
    public int readInt(int tag) {
        return getInteger(tag);
    }

    /**
     * 同 getLong
     */
    public long readLong(int tag) {
        return getLong(tag);
    }

    public double getDouble(int tag) {
        String value = values.get(tag);
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 非 0 整数为 true
     */
    public boolean getBoolean(int tag) {
        return getInteger(tag) != 0;
    }

    /**
     * 消息属性中的消息时间（tag 7）
     */
    public long getTime() {
        return getLong(7);
    }

    public Property copy() {
        return new Property(values);
    }

    public void remove(int tag) {
        values.remove(tag);
    }

    public int size() {
        return values.size();
    }

    /**
     * tag 按升序
     */
    public Map<Integer, String> getValues() {
        return values;
    }

    @Override
    public void marshal(PacketWriter writer) {
        writer.putSize(values.size());
        for (Map.Entry<Integer, String> entry : values.entrySet()) {
            writer.putVarint(entry.getKey());
            writer.putString(entry.getValue());
        }
    }

    /**
     * 读入的项并入当前表
     */
    @Override
    public void unmarshal(PacketReader reader) {
        int count = reader.readSize();
        for (int i = 0; i < count; i++) {
            int tag = reader.readVarint();
            values.put(tag, reader.readString());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Property && values.equals(((Property) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
