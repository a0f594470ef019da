/*
 * Answers server-time questions by asking one of two clock sources: the request dispatcher's time
 * sync in the core process, and the ServerClock singleton elsewhere. Whenever a source returns a
 * negative value, it falls back to the device clock. The public get methods take a needServerTime
 * flag that chooses between that server-based time and plain local time. Conversions between wall
 * time and elapsed time shift by the current gap between System.currentTimeMillis and
 * SystemClock.elapsedRealtime.
 */
package com.netease.nimlib.report.clock;

import android.os.SystemClock;

import com.netease.nimlib.NimProcess;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.time.ServerClock;

public class ClockUtil {

    /**
     * 时钟是否已同步
     *
     * @return 是否已同步
     */
    public static boolean isServerTimeReady() {
        if (NimProcess.isCoreProcess()) {
            return RequestDispatcher.getInstance().getTimeSync().isSynced();
        } else {
            return ServerClock.getInstance().isSynced();
        }
    }

    /**
     * 获取服务端时间
     *
     * @return 服务端时间
     */
    public static long getServerTime() {
        long serverTime;
        if (NimProcess.isCoreProcess()) {
            serverTime = RequestDispatcher.getInstance().getTimeSync().getServerTime();
        } else {
            serverTime = ServerClock.getInstance().getServerTime();
        }
        // A negative result is treated as not yet available, and the local wall clock is returned
        // instead of throwing.
        if (serverTime < 0) {
            // 不抛异常
            serverTime = System.currentTimeMillis();
        }
        return serverTime;
    }

    /**
     * 时间转换, 本地 wallTime -> 校准后的时间
     *
     * @param wallTime 端上真实时间
     *
     * @return 校准后的时间, 转换失败时返回 wallTime
     */
    private static long toElapsedTime(long wallTime) {
        // Zero is passed through unchanged as an unset time, without consulting any clock.
        if (wallTime == 0) {
            return 0;
        }
        long systemCurrentTime = System.currentTimeMillis();
        long systemElapsedTime = SystemClock.elapsedRealtime();
        long elapsedTime;
        if (NimProcess.isCoreProcess()) {
            // Moves wallTime onto the elapsedRealtime scale before the source converts it; e.g. a
            // wallTime 1000 ms before now with elapsedRealtime 50000 gives 49000.
            elapsedTime = RequestDispatcher.getInstance().getTimeSync().toServerTime(wallTime - systemCurrentTime + systemElapsedTime);

        } else {
            elapsedTime = ServerClock.getInstance().toServerTime(wallTime - systemCurrentTime + systemElapsedTime);
        }
        // Here the fallback is the input itself, not the current time as in getServerTime.
        if (elapsedTime < 0) {
            // 不抛出异常
            elapsedTime = wallTime;
        }
        return elapsedTime;
    }

    /**
     * 时间转换, elapsedTime -> wallTime
     *
     * @param elapsedTime 开机时间
     *
     * @return wallTime 端上真实时间
     */
    private static long toWallTime(long elapsedTime) {
        long wallTime;
        if (NimProcess.isCoreProcess()) {
            wallTime = RequestDispatcher.getInstance().getTimeSync().toServerTime(elapsedTime);
        } else {
            wallTime = ServerClock.getInstance().toServerTime(elapsedTime);
        }
        if (wallTime < 0) {
            // 不抛出异常
            wallTime = System.currentTimeMillis() + elapsedTime - SystemClock.elapsedRealtime();
        }
        return wallTime;
    }
    /**
     * 获取服务端时间与本地的时间差
     *
     * @return 服务端时间与本地的时间差
     */
    public static long getServerOffset() {
        // Unlike the methods above, there is no fallback here; the offset comes straight from the
        // latest sync record.
        if (NimProcess.isCoreProcess()) {
            return RequestDispatcher.getInstance().getTimeSync().getSyncState().getLatest().getOffset();
        } else {
            return ServerClock.getInstance().getSyncState().getLatest().getOffset();
        }
    }

    /**
     * 获取当前时间
     *
     * @param needServerTime 是否需要服务端时间
     * @return 时间戳
     */
    public static long getCurrentTime(boolean needServerTime) {
        return needServerTime ? getServerTime() : System.currentTimeMillis();
    }

    /**
     * 转换本地 wallTime
     *
     * @param needServerTime 是否需要服务端时间
     * @param wallTime 端上真实时间
     * @return 不需要服务端时间时返回 wallTime, 否则返回校准后的时间
     */
    public static long getElapsedTime(boolean needServerTime, long wallTime) {
        return needServerTime ? toElapsedTime(wallTime) : wallTime;
    }

    /**
     * 获取wallTime
     *
     * @param needServerTime 是否需要服务端时间
     * @param elapsedTime 开机时间
     *
     * @return wallTime 端上真实时间
     */
    public static long getWallTime(boolean needServerTime, long elapsedTime) {
        // Without server time, this applies the same local shift that toWallTime uses as its
        // fallback.
        return needServerTime ? toWallTime(elapsedTime) : System.currentTimeMillis() + elapsedTime - SystemClock.elapsedRealtime();
    }
}
