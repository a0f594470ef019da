/*
 * Holds the optional filters for a tag-based chat room message query as plain mutable fields with
 * getters and setters. The boxed Long, Integer and Boolean types let null mean "not set", so a
 * caller leaves out the time bounds, the count or the direction simply by never calling that
 * setter.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;
import java.util.List;

/**
 * 按标签查询聊天室消息的参数；时间、条数和方向为 null 时查询不带
 */
public class GetMessagesByTagsParam implements Serializable {

    /**
     * Both lists are stored by reference, so later changes to the caller's list show through
     * getTags and getTypes.
     */
    private List<String> tags;

    private List<MsgTypeEnum> types;

    private Long fromTime;

    private Long toTime;

    private Integer limit;

    /**
     * null means no direction is set, which is distinct from false.
     */
    private Boolean reverse;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }


    public List<MsgTypeEnum> getTypes() {
        return types;
    }

    public void setTypes(List<MsgTypeEnum> types) {
        this.types = types;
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


    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }


    public Boolean getReverse() {
        return reverse;
    }

    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }

}
