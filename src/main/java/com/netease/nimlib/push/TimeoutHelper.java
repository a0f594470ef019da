/*
 * Lets a Runnable check whether its configured timeout has passed since start was called, measured
 * on the monotonic boot clock.
 */
package com.netease.nimlib.push;

import android.os.SystemClock;

import com.netease.nimlib.SdkConfig;

/**
 * 超时任务的辅助
 */
public class TimeoutHelper {

    /**
     * 到时执行的超时任务：超时取请求超时设置（毫秒），start 记下开始计时的时刻
     */
    public abstract static class TimeoutRunnable implements Runnable {

        private long startTime;

        public long getTimeout() {
            // Read from SdkConfig on every call, so a changed timeout setting also applies to
            // timers already running.
            return SdkConfig.getTimeoutConfig().getTimeoutMs();
        }

        public void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        public long getStartTime() {
            return startTime;
        }

        /**
         * 自 start 起是否已超过超时
         */
        public boolean isExpired() {
            // Before start, startTime is 0, so an unstarted task is not expired. Example: a task
            // started at 1,000 ms with a 5,000 ms timeout is expired from 6,000 ms onward.
            return startTime > 0 && SystemClock.elapsedRealtime() - startTime >= getTimeout();
        }
    }
}
