/*
 * Holds a member search inside one server: a fixed server ID and keyword, plus an optional page
 * size, checked by isValid.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 检索服务器成员
 */
public class QChatSearchServerMemberByPageParam {

    private final long serverId;

    private final String keyword;

    private Integer limit;

    public QChatSearchServerMemberByPageParam(long serverId, String keyword) {
        this.serverId = serverId;
        this.keyword = keyword;
    }

    public long getServerId() {
        return serverId;
    }

    public String getKeyword() {
        return keyword;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * 关键字非空、条数限制为空或为正时有效
     */
    public boolean isValid() {
        // A null or empty keyword fails. The limit passes when it is null or positive, so a limit
        // of -1 or 0 fails.
        return keyword != null && !keyword.isEmpty() && (limit == null || limit > 0);
    }

    @Override
    public String toString() {
        return "QChatSearchServerMemberByPageParam{" +
                "serverId=" + serverId +
                ", keyword=" + keyword +
                ", limit=" + limit +
                '}';
    }
}
