/*
 * Request parameters for reading a server's muted members a page at a time. Only the server id is
 * final. The cursor and page size can be changed through setters between page requests. isValid
 * checks the server id alone.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.Logger;

/**
 * <p>
 * 分页获取指定全服禁言成员列表参数
 * </p>
 */
public class QChatGetServerMuteMemberByPageParam {

    /**
     * Tag used when isValid logs a rejected serverId.
     */
    private static final String TAG = "QChatGetServerMuteMemberByPageParam";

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
     * The private constructor sets serverId to 0. Because the field is final and isValid rejects
     * 0, such an instance can never pass validation.
     */
    private QChatGetServerMuteMemberByPageParam(){
        this.serverId = 0;
    }

    /**
     * 分页获取指定全服禁言成员列表构造函数
     *
     * @param serverId 入参：圈组ID
     */
    public QChatGetServerMuteMemberByPageParam(long serverId){
        // Cursor and limit stay null until they are set.
        this.serverId = serverId;
    }

    /**
     * 分页获取指定全服禁言成员列表构造函数
     *
     * @param serverId 入参：圈组ID
     * @param cursor 入参：分页查询指针
     * @param limit 入参：分页大小
     */
    public QChatGetServerMuteMemberByPageParam(long serverId, String cursor, Integer limit){
        // Cursor and limit may be null. Neither is checked here or in isValid.
        this.serverId = serverId;
        this.cursor = cursor;
        this.limit = limit;
    }

    public long getServerId() {
        return serverId;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String value) {
        this.cursor = value;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer value) {
        this.limit = value;
    }

    /**
     * Returns false and logs when serverId is zero or negative. For example, 0 fails and 1 passes.
     */
    public boolean isValid() {
        if (this.serverId <= 0) {
            Logger.log(TAG, "serverId is invalid");
            return false;
        }
        return true;
    }
}
