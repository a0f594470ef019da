/*
 * Measures how long a wrapped task runs on the boot-relative clock and reports the duration to a
 * callback only when it falls between 0 and maxElapse milliseconds. wrap builds the timing
 * wrapper, and checkElapsed can also be called directly with a start value taken from now.
 */
package com.netease.nimlib.util;

import android.os.SystemClock;

/**
 * 计时执行：任务执行完把耗时交给回调。耗时超过 maxElapse 视为时钟异常，不回调。
 */
public class TimedRunnable implements Runnable {

    public interface Callback {
        void onElapsed(long elapse);
    }

    private final Runnable target;

    private final int maxElapse;

    private final Callback callback;

    private TimedRunnable(Runnable target, int maxElapse, Callback callback) {
        this.target = target;
        this.maxElapse = maxElapse;
        this.callback = callback;
    }

    public static Runnable wrap(Runnable target, int maxElapse, Callback callback) {
        return new TimedRunnable(target, maxElapse, callback);
    }

    /**
     * 计时起点（开机以来的毫秒）
     */
    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 从 start 到现在的耗时，在 0 到 maxElapse 之间时回调
     */
    public static void checkElapsed(long start, int maxElapse, Callback callback) {
        long elapse = now() - start;
        // Durations above the limit are dropped: with maxElapse 1000, a run of 1500 ms reports
        // nothing and a run of 300 ms reports 300. A null callback makes the check do nothing.
        if (callback != null && elapse >= 0 && elapse <= maxElapse) {
            callback.onElapsed(elapse);
        }
    }

    @Override
    public void run() {
        long start = now();
        try {
            target.run();
        } finally {
            checkElapsed(start, maxElapse, callback);
        }
    }
}
