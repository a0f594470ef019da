/*
 * Tracks a single deadline on the boot-relative clock; start, cancel and isExpired are
 * synchronized so they can be called from different threads.
 */
package com.netease.nimlib.util;

import android.os.SystemClock;

/**
 * 超时计时：{@link #start()} 之后经过 checkInterval × (maxValue + 1) 毫秒即超时；
 * 未启动或已取消时视为已超时。
 */
public class TimeoutTimer {

    private final long timeout;

    private long startTime;

    private boolean running;

    public TimeoutTimer(long checkInterval, int maxValue) {
        // A negative maxValue counts as 0: an interval of 500 with maxValue 3 gives 2000 ms, and
        // with maxValue -1 it gives 500 ms.
        this.timeout = checkInterval * (Math.max(maxValue, 0) + 1);
    }

    public synchronized void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public synchronized void cancel() {
        running = false;
    }

    public synchronized boolean isExpired() {
        return !running || SystemClock.elapsedRealtime() - startTime >= timeout;
    }
}
