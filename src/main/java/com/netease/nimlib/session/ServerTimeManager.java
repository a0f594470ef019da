/*
 * Singleton that reports the server-synchronized clock from ClockUtil.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.report.clock.ClockUtil;

/**
 * 发消息时带上的服务器时间
 */
public class ServerTimeManager {

    private static final ServerTimeManager instance = new ServerTimeManager();

    public static ServerTimeManager getInstance() {
        return instance;
    }

    /**
     * 与服务器对过时后的服务器时间；还没对时为 -1
     */
    public long getTimestamp() {
        // Callers must check for -1, which means the clock is not synchronized yet, before using
        // the value as a time.
        return ClockUtil.isServerTimeReady() ? ClockUtil.getServerTime() : -1;
    }
}
