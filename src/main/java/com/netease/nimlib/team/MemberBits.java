/*
 * Bit helpers over a long value. The readers test one flag, and the setters return a new value
 * with only that flag changed and every other bit kept.
 */
package com.netease.nimlib.team;

/**
 * 自己在群中的提醒位：第 0 位为消息免打扰，第 1 位为只接收管理员消息（两者互斥，由调用方保证）
 */
public class MemberBits {

    private static final long MUTE = 1L;

    private static final long NORMAL_MUTE = 1L << 1;

    public static boolean isMuteOn(long bits) {
        return (bits & MUTE) != 0;
    }

    public static boolean isNormalMuteOn(long bits) {
        return (bits & NORMAL_MUTE) != 0;
    }

    public static long setMuteOn(long bits, boolean on) {
        // Example: bits 2 with on=true gives 3, and bits 3 with on=false gives 2.
        return on ? (bits | MUTE) : (bits & ~MUTE);
    }

    public static long setNormalMuteOn(long bits, boolean on) {
        return on ? (bits | NORMAL_MUTE) : (bits & ~NORMAL_MUTE);
    }
}
