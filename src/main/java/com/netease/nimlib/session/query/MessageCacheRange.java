/*
 * Closed time interval for one session, inclusive at both ends, where Long.MAX_VALUE marks an open
 * upper end. of builds one from a query option, contains and covers test a time or another range,
 * and merge joins two ranges into a single span.
 */
package com.netease.nimlib.session.query;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会话中一段时间区间 [startTime, endTime]：本地消息库在这段时间内与云端一致（由云端查询的结果确定）。
 * endTime 为 Long.MAX_VALUE 表示直到最新。
 */
public class MessageCacheRange {

    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long startTime;
    private final long endTime;

    public MessageCacheRange(String sessionId, SessionTypeEnum sessionType, long startTime, long endTime) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * 查询要求的区间：FORWARD 为 [fromTime, toTime]（toTime 为 0 时到最新），BACKWARD 为 [fromTime, toTime 或最新]
     */
    public static MessageCacheRange of(MessageQueryOption option) {
        // A toTime of 0 or less becomes the open end, so fromTime 1000 and toTime 0 give [1000,
        // Long.MAX_VALUE]. The direction is not consulted.
        long end = option.getToTime() > 0 ? option.getToTime() : Long.MAX_VALUE;
        return new MessageCacheRange(option.getSessionId(), option.getSessionType(), option.getFromTime(), end);
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean contains(long time) {
        return time >= startTime && time <= endTime;
    }

    /**
     * 是否完整包含另一个区间
     */
    public boolean covers(MessageCacheRange other) {
        // Compares only times, not session id or type, and both ends count as inside.
        return other != null && startTime <= other.startTime && endTime >= other.endTime;
    }

    /**
     * 与另一个重叠或相接的区间合并
     */
    MessageCacheRange merge(MessageCacheRange other) {
        // Sharing an endpoint counts as overlap: [100,200] with [200,300] gives [100,300].
        // Disjoint ranges are not joined and the result is other, so [100,200] with [300,400]
        // gives [300,400]. A null other returns this.
        if (other == null || other.startTime > endTime || other.endTime < startTime) {
            return other == null ? this : other;
        }
        return new MessageCacheRange(sessionId, sessionType, Math.min(startTime, other.startTime), Math.max(endTime, other.endTime));
    }

    @Override
    public String toString() {
        return "MessageCacheRange{" + sessionId + "/" + sessionType + " [" + startTime + ", " + endTime + "]}";
    }
}
