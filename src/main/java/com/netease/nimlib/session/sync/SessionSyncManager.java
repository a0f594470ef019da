/*
 * Keeps the time tag of the last completed session sync in one shared singleton.
 * onSyncDataCompleted writes the value and getLastSyncTimeTag reads it.
 */
package com.netease.nimlib.session.sync;

import com.netease.nimlib.log.Logger;

/**
 * 登录数据同步的会话部分：记下最近一次同步完成时的时间戳
 */
public class SessionSyncManager {

    private static final String TAG = "SessionSyncManager";

    private static final SessionSyncManager instance = new SessionSyncManager();

    /**
     * Volatile, so a value written on the sync thread is visible to readers on other threads
     * without locking.
     */
    private volatile long lastSyncTimeTag;

    public static SessionSyncManager getInstance() {
        return instance;
    }

    public void onSyncDataCompleted(long syncTimeTag) {
        lastSyncTimeTag = syncTimeTag;
        Logger.i(TAG, "session sync completed, timeTag = " + syncTimeTag);
    }

    /**
     * 还没有完成过同步时为 0
     */
    public long getLastSyncTimeTag() {
        return lastSyncTimeTag;
    }
}
