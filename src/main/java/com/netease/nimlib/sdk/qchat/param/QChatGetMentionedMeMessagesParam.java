/*
 * Holds a server and channel plus optional paging inputs for messages that mention the current
 * user. timetag and limit stay null until set, and isValid checks the IDs and the limit.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 分页查询频道内@自己的消息
 */
public class QChatGetMentionedMeMessagesParam {

    private final long serverId;

    private final long channelId;

    /**
     * Boxed paging position, null until setTimetag is called, with no range check.
     */
    private Long timetag;

    /**
     * Null means no limit was set; isValid rejects zero or negative values.
     */
    private Integer limit;

    public QChatGetMentionedMeMessagesParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public Long getTimetag() {
        return timetag;
    }

    public void setTimetag(Long timetag) {
        this.timetag = timetag;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * ID 为正、条数限制为空或为正时有效
     */
    public boolean isValid() {
        // Server 1, channel 2 and limit null give true; channel 0 or limit 0 gives false. timetag
        // is not checked, and a null limit is never unboxed because the null test comes first.
        return serverId > 0 && channelId > 0 && (limit == null || limit > 0);
    }

    @Override
    public String toString() {
        return "QChatGetMentionedMeMessagesParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", timetag=" + timetag +
                ", limit=" + limit +
                '}';
    }
}
