/*
 * Estimates server time from the monotonic boot clock. sync stores one Sample, and each later
 * conversion adds the boot-clock time that has passed since that sample, so changes to the device
 * wall clock do not move the result.
 */
package com.netease.nimlib.time;

import android.os.SystemClock;

/**
 * 服务端时钟：记下最近一次对时的服务端时间及当时的开机时钟（elapsedRealtime），
 * 之后的服务端时间按开机时钟推算，不受本机改时间的影响。未对时前换算结果为 -1。
 */
public class ServerClock {

    /**
     * 一次对时的结果
     */
    public static class Sample {

        private final long serverTime;
        private final long elapsedTime;
        private final long offset;

        Sample(long serverTime, long elapsedTime, long offset) {
            this.serverTime = serverTime;
            this.elapsedTime = elapsedTime;
            this.offset = offset;
        }

        /**
         * 服务端时间与本地时间（System.currentTimeMillis）的差
         */
        public long getOffset() {
            return offset;
        }
    }

    /**
     * 对时状态，latest 为最近一次对时，未对时为 null
     */
    public static class SyncState {

        private volatile Sample latest;

        public Sample getLatest() {
            return latest;
        }
    }

    private final SyncState syncState = new SyncState();

    private static class InstanceHolder {
        private static final ServerClock instance = new ServerClock();
    }

    public static ServerClock getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 记一次对时
     *
     * @param serverTime 服务端时间
     * @param rtt        取得该时间的请求往返时长，按半程补到服务端时间上
     */
    public void sync(long serverTime, long rtt) {
        // Half the round trip is added because the reply was produced about midway through it; a
        // negative rtt counts as zero. Example: serverTime 10000 and rtt 201 give 10000 + 100 =
        // 10100, since the division drops the remainder.
        long corrected = serverTime + Math.max(rtt, 0) / 2;
        // A single volatile write replaces the whole Sample, so readers see either the old sample
        // or the new one and never a mix of fields.
        syncState.latest = new Sample(corrected, SystemClock.elapsedRealtime(), corrected - System.currentTimeMillis());
    }

    public boolean isSynced() {
        return syncState.latest != null;
    }

    public SyncState getSyncState() {
        return syncState;
    }

    /**
     * @return 当前服务端时间，未对时为 -1
     */
    public long getServerTime() {
        return toServerTime(SystemClock.elapsedRealtime());
    }

    /**
     * @param elapsedTime 开机时钟上的时刻
     * @return 该时刻的服务端时间，未对时为 -1
     */
    public long toServerTime(long elapsedTime) {
        // The sample is read once into a local so that both fields come from the same sync.
        // Example: a sample with serverTime 10100 taken at elapsed 5000 gives 13100 when
        // elapsedTime is 8000.
        Sample latest = syncState.latest;
        if (latest == null) {
            return -1;
        }
        return latest.serverTime + elapsedTime - latest.elapsedTime;
    }
}
