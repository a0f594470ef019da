package com.netease.nimlib.util;

/**
 * 可空布尔值与字节互转（Parcel 读写用）：null 为 -1，false 为 0，true 为 1
 */
public class BooleanUtils {

    public static byte toByte(Boolean value) {
        return value == null ? (byte) -1 : value ? (byte) 1 : (byte) 0;
    }

    public static Boolean fromByte(byte value) {
        // Any negative byte reads as null; any other nonzero byte reads as true.
        return value < 0 ? null : value != 0;
    }
}
