/*
 * Thin wrappers over the platform clocks. Four wall-clock methods all return
 * System.currentTimeMillis, and elapsedMillis gives a monotonic time for measuring durations.
 */
package com.netease.nimlib.util;

import android.os.SystemClock;

/**
 * 本机时钟
 */
public class Clock {

    /**
     * 结果回调
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * 当前墙钟时间（毫秒）
     */
    public static long now() {
        // Wall time can jump when the device clock is changed, so use differences of elapsedMillis
        // for intervals.
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long currentTime() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    /**
     * 开机以来的时间（毫秒），不受改时间影响，用于计算耗时
     */
    public static long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }
}
