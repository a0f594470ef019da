/*
 * Request parameters for reading one channel's muted members a page at a time. The server and
 * channel ids are final and set by a constructor. The cursor and page size stay mutable, so one
 * instance can be moved from page to page with the setters. isValid checks only the two ids.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.Logger;

/**
 * <p>
 * 分页获取指定频道禁言成员列表参数
 * </p>
 */
public class QChatGetChannelMuteMemberByPageParam {

    /**
     * Tag used when isValid logs which id was rejected.
     */
    private static final String TAG = "QChatGetChannelMuteMemberByPageParam";

    /**
     * 圈组ID
     */
    private final long serverId;

    /**
     * 频道ID
     */
    private final long channelId;

    /**
     * 分页查询指针
     */
    private String cursor;

    /**
     * 分页大小
     */
    private Integer limit;

    /**
     * The private constructor sets both ids to 0, which isValid rejects.
     */
    private QChatGetChannelMuteMemberByPageParam(){
        this.serverId = 0;
        this.channelId = 0;
    }

    /**
     * 分页获取指定频道禁言成员列表构造函数
     *
     * @param serverId 入参：圈组ID
     * @param channelId 入参：频道ID
     */
    public QChatGetChannelMuteMemberByPageParam(long serverId, long channelId){
        // Cursor and limit stay null here, meaning no page position or size has been given.
        this.serverId = serverId;
        this.channelId = channelId;
    }

    /**
     * 分页获取指定频道禁言成员列表构造函数
     *
     * @param serverId 入参：圈组ID
     * @param channelId 入参：频道ID
     * @param cursor 入参：分页查询指针
     * @param limit 入参：分页大小
     */
    public QChatGetChannelMuteMemberByPageParam(long serverId, long channelId, String cursor, Integer limit){
        this.serverId = serverId;
        this.channelId = channelId;
        this.cursor = cursor;
        this.limit = limit;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getCursor() {
        return cursor;
    }

    /**
     * No checks. Null clears the cursor back to its unset state.
     */
    public void setCursor(String value) {
        this.cursor = value;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * The boxed Integer allows null for "not set". Zero and negative values are not rejected here
     * or in isValid.
     */
    public void setLimit(Integer value) {
        this.limit = value;
    }

    /**
     * Checks serverId and then channelId, returning false on the first id that is zero or
     * negative. Cursor and limit are never validated.
     */
    public boolean isValid() {
        if (this.serverId <= 0) {
            Logger.log(TAG, "serverId is invalid");
            return false;
        }
        if (this.channelId <= 0) {
            Logger.log(TAG, "channelId is invalid");
            return false;
        }
        return true;
    }
}
