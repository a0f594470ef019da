/*
 * Immutable, serializable value holding a proxy notification: the sender's account id, a body
 * string and the time of the event. All three fields are set once in the public constructor and
 * only read afterwards. Its toString prints the body in full only when debug logging is on;
 * otherwise the body is passed through PrivacyUtil.mask.
 */
package com.netease.nimlib.sdk.v2.passthrough.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;

import java.io.Serializable;

/**
 * 代理通知
 */
public class V2NIMProxyNotify implements Serializable {

    /**
     * 来源账号 accountId
     */
    private final String fromAccountId;

    /**
     * 消息体
     */
    private final String body;

    /**
     * 事件产生的时间戳
     */
    private final long time;

    /**
     * 构造方法
     * @param fromAccountId 来源账号 accountId
     * @param body 消息体
     * @param time 事件产生的时间戳
     */
    public V2NIMProxyNotify(String fromAccountId, String body, long time) {
        this.fromAccountId = fromAccountId;
        this.body = body;
        this.time = time;
    }

    /**
     * Private no-argument constructor that leaves both strings null and the time at 0.
     */
    private V2NIMProxyNotify() {
        fromAccountId = null;
        body = null;
        time = 0L;
    }

    /**
     * 获取来源账号 accountId
     * @return 来源账号 accountId 字符串
     */
    public String getFromAccountId() {
        return fromAccountId;
    }

    /**
     * 获取消息体
     * @return 消息体字符串
     */
    public String getBody() {
        return body;
    }

    /**
     * 获取事件产生的时间戳
     * @return 时间戳
     */
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Only the body goes through masking; the account id and the time appear as they are in
        // both branches.
        if (Logger.isDebug()) {
            return "V2NIMProxyNotify{" +
                    "fromAccountId='" + fromAccountId + '\'' +
                    ", body='" + body + '\'' +
                    ", time=" + time +
                    '}';
        } else {
            return "V2NIMProxyNotify{" +
                    "fromAccountId='" + fromAccountId + '\'' +
                    ", body='" + PrivacyUtil.mask(body) + '\'' +
                    ", time=" + time +
                    '}';
        }
    }
}
