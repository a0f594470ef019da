/*
 * Immutable pair of a session id and a read-up-to time, set once in the constructor and returned
 * unchanged by the two getters.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 会话已读时间点
 */
public class SessionAckInfo implements Serializable {

    /** 会话 id */
    private final String sessionId;

    /** 已读到的时间 */
    private final long time;

    public SessionAckInfo(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }
}
