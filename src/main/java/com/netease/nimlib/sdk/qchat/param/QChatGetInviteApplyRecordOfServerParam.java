/*
 * Holds a server ID plus optional filters for querying that server's invite and apply records. The
 * server ID is fixed at construction; the time range, order flag, limit and excluded record ID are
 * boxed, stay null until set, and can change at any time. isValid checks only the server ID and
 * the limit.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 查询服务器的邀请申请记录
 */
public class QChatGetInviteApplyRecordOfServerParam {

    /**
     * Primitive and final, so it is never null, and it is the only field the constructor sets.
     */
    private final long serverId;

    /**
     * Start of the time range. It is never compared with toTime, so an inverted range still passes
     * isValid.
     */
    private Long fromTime;

    private Long toTime;

    /**
     * Boxed, so the getter returns null when unset, and unboxing that result directly would throw
     * NullPointerException.
     */
    private Boolean reverse;

    private Integer limit;

    /**
     * Optional record ID to leave out; null means none was set.
     */
    private Long excludeRecordId;

    public QChatGetInviteApplyRecordOfServerParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    public Long getFromTime() {
        return fromTime;
    }

    public void setFromTime(Long fromTime) {
        this.fromTime = fromTime;
    }

    public Long getToTime() {
        return toTime;
    }

    public void setToTime(Long toTime) {
        this.toTime = toTime;
    }

    public Boolean getReverse() {
        return reverse;
    }

    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Long getExcludeRecordId() {
        return excludeRecordId;
    }

    public void setExcludeRecordId(Long excludeRecordId) {
        this.excludeRecordId = excludeRecordId;
    }

    /**
     * 服务器 ID 为正、条数限制为空或为正时有效
     */
    public boolean isValid() {
        // Both parts must hold. Server 10 with limit null gives true; server 0 gives false
        // whatever the limit; server 10 with limit 0 gives false. Short-circuiting means limit is
        // never unboxed when it is null.
        return serverId > 0 && (limit == null || limit > 0);
    }

    @Override
    public String toString() {
        return "QChatGetInviteApplyRecordOfServerParam{" +
                "serverId=" + serverId +
                ", fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", reverse=" + reverse +
                ", limit=" + limit +
                ", excludeRecordId=" + excludeRecordId +
                '}';
    }
}
