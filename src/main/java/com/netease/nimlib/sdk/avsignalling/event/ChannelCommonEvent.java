/*
 * Immutable base of the signalling events: which channel, the acting account with its custom info,
 * the event type, and the server time. InviteEvent adds the other party and the request id, and
 * UserJoinEvent and UserLeaveEvent fix the type to JOIN or LEAVE. Observers read getEventType to
 * tell which case they received.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

import java.io.Serializable;

/**
 * 信令事件：发生在哪个频道、由谁发起、何时发生
 */
public class ChannelCommonEvent implements Serializable {

    private final ChannelBaseInfo channelBaseInfo;

    private final String fromAccountId;

    private final String customInfo;

    /**
     * Supplied by the caller, except in UserJoinEvent and UserLeaveEvent, which always pass JOIN
     * and LEAVE.
     */
    private final SignallingEventType eventType;

    private final long time;

    public ChannelCommonEvent(ChannelBaseInfo channelBaseInfo, String fromAccountId, String customInfo,
                              SignallingEventType eventType, long time) {
        this.channelBaseInfo = channelBaseInfo;
        this.fromAccountId = fromAccountId;
        this.customInfo = customInfo;
        this.eventType = eventType;
        this.time = time;
    }

    public ChannelBaseInfo getChannelBaseInfo() {
        return channelBaseInfo;
    }

    /**
     * 操作者
     */
    public String getFromAccountId() {
        return fromAccountId;
    }

    /**
     * 操作者附带的自定义字段
     */
    public String getCustomInfo() {
        return customInfo;
    }

    public SignallingEventType getEventType() {
        return eventType;
    }

    /**
     * 服务器时间（毫秒）
     */
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // getClass().getSimpleName() makes each subclass print under its own name. The channel and
        // the custom info are left out of the string.
        return getClass().getSimpleName() + "{eventType=" + eventType + ", from='" + fromAccountId + "', time=" + time + "}";
    }
}
