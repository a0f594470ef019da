/*
 * Result of a channel token request: a token string and a uid, both set once in the constructor.
 */
package com.netease.nimlib.qchat.inner.sdk.result;

import java.io.Serializable;

/**
 * 申请音视频频道 token 的结果
 */
public class QChatGetRTCChannelTokenResult implements Serializable {

    private final String token;

    /**
     * The uid is a boxed Long, so it can be null. Unboxing it without a check would throw
     * NullPointerException.
     */
    private final Long uid;

    public QChatGetRTCChannelTokenResult(String token, Long uid) {
        this.token = token;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public Long getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "QChatGetRTCChannelTokenResult{" +
                "token=" + token +
                ", uid=" + uid +
                '}';
    }
}
