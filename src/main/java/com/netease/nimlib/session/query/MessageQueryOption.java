/*
 * Holds the conditions of one history query. All fields are fixed at construction except
 * withAnchor, which can be set afterwards. isAsc derives the sort order from direction: only
 * BACKWARD sorts oldest first, so any other value, including null, counts as newest first.
 */
package com.netease.nimlib.session.query;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.GetMessageDirectionEnum;

import java.util.List;

/**
 * 一次会话历史消息查询的条件。FORWARD 从新到旧（时间上限 toTime，0 为不限），BACKWARD 从旧到新（时间下限 fromTime）。
 */
public class MessageQueryOption {

    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long fromTime;
    /**
     * A value of 0 or less means no upper bound, both in the local SQL and in the cache range
     * built by MessageCacheRange.of.
     */
    private final long toTime;
    /**
     * Only passed on to the server request; local queries exclude the anchor by anchorClientId
     * instead.
     */
    private final long anchorServerId;
    /**
     * Uuid of the anchor message, excluded from local results. Null means nothing is excluded.
     */
    private final String anchorClientId;
    /**
     * Used as LIMIT in the local SQL and as the full-page threshold when recording a cache range.
     */
    private final int limit;
    private final GetMessageDirectionEnum direction;
    /**
     * Null or empty means all types. A non-empty list also keeps server results from being
     * recorded as a cache range.
     */
    private final List<MsgTypeEnum> msgTypes;
    private final boolean strictMode;
    private final boolean onlyQueryLocal;
    /**
     * Besides storing server results locally, this must be true for a cache range to be recorded.
     */
    private final boolean persist;
    /**
     * Defaults to false. When true, the reply wraps the list together with its last message as the
     * anchor.
     */
    private boolean withAnchor;

    /**
     * @param strictMode     严格模式：本地结果不连续时必须查云端
     * @param onlyQueryLocal 只查本地
     * @param persist        云端结果是否存入本地
     */
    public MessageQueryOption(String sessionId, SessionTypeEnum sessionType, long fromTime, long toTime, long anchorServerId,
                              String anchorClientId, int limit, GetMessageDirectionEnum direction, List<MsgTypeEnum> msgTypes,
                              boolean strictMode, boolean onlyQueryLocal, boolean persist) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.anchorServerId = anchorServerId;
        this.anchorClientId = anchorClientId;
        this.limit = limit;
        this.direction = direction;
        this.msgTypes = msgTypes;
        this.strictMode = strictMode;
        this.onlyQueryLocal = onlyQueryLocal;
        this.persist = persist;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public long getAnchorServerId() {
        return anchorServerId;
    }

    public String getAnchorClientId() {
        return anchorClientId;
    }

    public int getLimit() {
        return limit;
    }

    public GetMessageDirectionEnum getDirection() {
        return direction;
    }

    public List<MsgTypeEnum> getMsgTypes() {
        return msgTypes;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public boolean isOnlyQueryLocal() {
        return onlyQueryLocal;
    }

    public boolean isPersist() {
        return persist;
    }

    public boolean isWithAnchor() {
        return withAnchor;
    }

    /**
     * 结果是否附带下一页的锚点消息
     */
    public void setWithAnchor(boolean withAnchor) {
        this.withAnchor = withAnchor;
    }

    public boolean isAsc() {
        return direction == GetMessageDirectionEnum.BACKWARD;
    }

    @Override
    public String toString() {
        return "MessageQueryOption{sessionId='" + sessionId + "', sessionType=" + sessionType + ", fromTime=" + fromTime
                + ", toTime=" + toTime + ", anchorServerId=" + anchorServerId + ", limit=" + limit + ", direction=" + direction
                + ", msgTypes=" + msgTypes + ", strictMode=" + strictMode + ", onlyQueryLocal=" + onlyQueryLocal + "}";
    }
}
