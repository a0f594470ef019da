/*
 * Holds the parameters for querying chatroom messages by member tags: tags, type filter, time
 * range, page size and direction. Every field is boxed, and the setters for times, limit and
 * direction accept null, so a value can be cleared again. The getters then substitute defaults: 0
 * for both times, 100 for the limit and descending direction. isValid checks the combination
 * before use.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;
import java.util.List;

/**
 * 参数 根据聊天室成员标签查询消息参数
 */
public class V2NIMChatroomTagMessageOption implements Serializable {

    private List<String> tags;
    private List<V2NIMMessageType> messageTypes;

    private Long beginTime;

    private Long endTime;

    private Integer limit;

    private V2NIMMessageQueryDirection direction;

    /**
     * 获取标签
     *
     * @return  标签
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * 获取消息类型
     *
     * @return  消息类型
     */
    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    /**
     * 获取查询的开始时间点，默认为 0
     *
     * @return  查询的开始时间点
     */
    public long getBeginTime() {
        return beginTime == null ? 0 : beginTime;
    }

    /**
     * 获取查询的结束时间点，默认为 0
     *
     * @return  查询的结束时间点
     */
    public long getEndTime() {
        return endTime == null ? 0 : endTime;
    }

    /**
     * 获取每页限制的记录数
     *
     * @return  每页限制的记录数，默认为 100
     */
    public Integer getLimit() {
        // Returns Integer, unlike the other options' getLimit, but never null, because an unset
        // value maps to 100.
        return limit == null ? 100 : limit;
    }

    /**
     * 获取查询方向
     *
     * @return  查询方向，默认为倒序查询
     */
    public V2NIMMessageQueryDirection getDirection() {
        return direction == null ? V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC : direction;
    }

    /**
     * 设置标签
     *
     * @param tags  标签
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * 设置消息类型
     *
     * @param messageTypes  消息类型
     */
    public void setMessageTypes(List<V2NIMMessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    /**
     * 设置查询的开始时间点，默认为 0
     *
     * @param beginTime 查询的开始时间点，默认为 0
     */
    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * 设置查询的结束时间点，默认为 0
     *
     * @param endTime 查询的结束时间点，默认为 0
     */
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * 设置每页限制的记录数，默认为 100
     *
     * @param limit 每页限制的记录数
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * 设置查询方向，默认为倒序查询
     *
     * @param direction 查询方向
     */
    public void setDirection(V2NIMMessageQueryDirection direction) {
        this.direction = direction;
    }

    /**
     * Fails when CollectionUtils.isEmpty reports the tag list empty, or when the resolved limit is
     * not positive. The time order is checked only when the resolved end time is above 0: begin
     * 500 with end 200 fails, while begin 500 with end 0 passes. A null entry in the type list
     * also fails.
     */
    public boolean isValid() {
        if (CollectionUtils.isEmpty(tags)) {
            return false;
        }
        if (getLimit() <= 0) {
            return false;
        }
        if (getEndTime() > 0 && getBeginTime() > getEndTime()) {
            return false;
        }
        if (messageTypes != null && messageTypes.contains(null)) {
            return false;
        }
        return true;
    }
}
