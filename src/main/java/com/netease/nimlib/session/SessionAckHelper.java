package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 本端在各会话中已读到的时间（已读回执时间），只前进不后退
 */
public class SessionAckHelper {

    private static final ConcurrentHashMap<String, Long> ackTimes = new ConcurrentHashMap<>();

    public static void updateAckTime(String sessionId, SessionTypeEnum sessionType, long time) {
        String key = ExtensionCodec.buildSessionId(sessionType, sessionId);
        Long old = ackTimes.get(key);
        if (old == null || time > old) {
            ackTimes.put(key, time);
        }
    }

}
