/*
 * Keeps per-session read-acknowledgement times in LoginDataCache, keyed by the session id combined
 * with its session type through ExtensionCodec.buildSessionId.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 本端在各会话中已读到的时间（已读回执时间），只前进不后退；记在账号的 SDK 设置中（见 LoginDataCache），重启后仍在
 */
public class SessionAckHelper {

    /**
     * @return 已读时间是否前进了
     */
    public static synchronized boolean updateAckTime(String sessionId, SessionTypeEnum sessionType, long time) {
        // synchronized makes the read, compare and save atomic among concurrent updates. With 100
        // stored, a time of 100 returns false, while 150 stores 150 and returns true.
        String key = ExtensionCodec.buildSessionId(sessionType, sessionId);
        if (time <= LoginDataCache.getSessionAckTime(key)) {
            return false;
        }
        LoginDataCache.saveSessionAckTime(key, time);
        return true;
    }

    /**
     * 已读到的时间，没有时为 0
     */
    public static long getAckTime(String sessionId, SessionTypeEnum sessionType) {
        return LoginDataCache.getSessionAckTime(ExtensionCodec.buildSessionId(sessionType, sessionId));
    }
}
