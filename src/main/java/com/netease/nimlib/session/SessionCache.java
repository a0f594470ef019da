/*
 * Process-wide singleton that holds the latest peer read time for each session id; it is kept only
 * in memory.
 */
package com.netease.nimlib.session;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话的进程内状态：P2P 对方已读到的时间（收到已读回执时更新）
 */
public class SessionCache {

    private static final SessionCache instance = new SessionCache();

    /**
     * Keyed by session id alone, without the session type.
     */
    private final ConcurrentHashMap<String, Long> peerReadTimes = new ConcurrentHashMap<>();

    public static SessionCache getInstance() {
        return instance;
    }

    /**
     * 只前进不后退
     */
    public void updatePeerReadTime(String sessionId, long time) {
        Long old = peerReadTimes.get(sessionId);
        // Keeps the larger value, and the first value for a session is always stored. With 200
        // stored, 150 is ignored and 250 replaces it.
        if (old == null || time > old) {
            peerReadTimes.put(sessionId, time);
        }
    }

    /**
     * 对方已读时间，不知道时为 0
     */
    public long getPeerReadTime(String sessionId) {
        Long time = peerReadTimes.get(sessionId);
        return time == null ? 0 : time;
    }
}
