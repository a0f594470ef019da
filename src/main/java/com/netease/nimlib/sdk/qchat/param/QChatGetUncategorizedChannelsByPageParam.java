/*
 * Request parameters for paging through a server's channels that have no category. Every field is
 * set only through a constructor, and there are no setters, so a new instance is needed for each
 * page.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.Logger;

/**
 * <p>
 * 分页查询指定服务器下未分类频道参数
 * </p>
 */
public class QChatGetUncategorizedChannelsByPageParam {

    /**
     * Tag used when isValid logs a rejected serverId.
     */
    private static final String TAG = "QChatGetUncategorizedChannelsByPageParam";

    /**
     * 圈组ID
     */
    private final long serverId;

    /**
     * 分页查询指针
     */
    private String cursor;

    /**
     * 分页大小
     */
    private Integer limit;

    /**
     * Chains to the one-argument constructor with 0, so cursor and limit stay null.
     */
    private QChatGetUncategorizedChannelsByPageParam(){
        this(0);
    }

    /**
     * 分页查询未分类频道参数构造函数
     *
     * @param serverId 入参：圈组ID
     */
    public QChatGetUncategorizedChannelsByPageParam(long serverId){
        this.serverId = serverId;
    }

    /**
     * 分页查询未分类频道参数构造函数
     *
     * @param serverId 入参：圈组ID
     * @param cursor 入参：分页查询指针
     * @param limit 入参：分页大小
     */
    public QChatGetUncategorizedChannelsByPageParam(long serverId, String cursor, Integer limit){
        // Cursor and limit are stored unchecked and may be null.
        this.serverId = serverId;
        this.cursor = cursor;
        this.limit = limit;
    }

    /**
     * Returns the primitive field autoboxed to Long, so the result is never null.
     */
    public Long getServerId() {
        return serverId;
    }

    public String getCursor() {
        return cursor;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * Only a negative serverId fails. 0 passes this check, while the mute and muted-member params
     * above reject it.
     */
    public boolean isValid() {
        if (this.serverId < 0) {
            Logger.log(TAG, "serverId is invalid");
            return false;
        }
        return true;
    }
}
