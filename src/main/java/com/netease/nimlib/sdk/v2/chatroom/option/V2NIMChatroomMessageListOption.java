/*
 * Holds the parameters for paging through chatroom message history: direction, message type
 * filter, start time and page size. Fields are boxed, so the no-arg constructor leaves them unset.
 * The getters then fill in defaults: descending direction, begin time 0 and limit 100. The
 * four-argument constructor sets every field, but a null direction still falls back to the
 * getter's default.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室消息列表查询参数
 */
public class V2NIMChatroomMessageListOption  implements Serializable {

    /**
     * 查询方向
     */
    private V2NIMMessageQueryDirection direction;

    /**
     * 消息类型
     */
    private List<V2NIMMessageType> messageTypes;

    /**
     * 查询的起始时间点，默认为 0
     */
    private Long beginTime;

    /**
     * 每页限制的记录数，默认为 100
     */
    private Integer limit;

    public V2NIMChatroomMessageListOption() {
    }

    /**
     * The primitive beginTime and limit are boxed into the fields, so after this constructor only
     * direction and messageTypes can still be null.
     */
    public V2NIMChatroomMessageListOption(V2NIMMessageQueryDirection direction, List<V2NIMMessageType> messageTypes, long beginTime,
                                          int limit) {
        this.direction = direction;
        this.messageTypes = messageTypes;
        this.beginTime = beginTime;
        this.limit = limit;
    }


    /**
     * 获取查询方向
     *
     * @return  查询方向，默认为 {@code V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC}
     */
    public V2NIMMessageQueryDirection getDirection() {
        return direction == null ? V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC : direction;
    }

    /**
     * 获取消息类型
     *
     * @return 消息类型
     */
    public List<V2NIMMessageType> getMessageTypes() {
        // Returned without a default, so null stays null; isValid accepts a null list.
        return messageTypes;
    }

    /**
     * 获取查询的起始时间点
     *
     * @return 查询的起始时间点，默认为 0
     */
    public long getBeginTime() {
        return beginTime == null ? 0 : beginTime;
    }

    /**
     * 获取每页限制的记录数
     *
     * @return 每页限制的记录数，默认为 100
     */
    public int getLimit() {
        return limit == null ? 100 : limit;
    }

    /**
     * 设置查询方向
     *
     * @param direction 查询方向
     */
    public void setDirection(V2NIMMessageQueryDirection direction) {
        this.direction = direction;
    }

    /**
     * 设置消息类型
     *
     * @param messageTypes 消息类型
     */
    public void setMessageTypes(List<V2NIMMessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    /**
     * 设置查询的起始时间点
     *
     * @param beginTime 查询的起始时间点
     */
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * 设置每页限制的记录数
     *
     * @param limit 每页限制的记录数
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Rejects a type list with a null entry, and a resolved limit of zero or less. With no limit
     * set, the getter yields 100, which passes. Direction and begin time are not checked.
     */
    public boolean isValid() {
        if (messageTypes != null && messageTypes.contains(null)) {
            return false;
        }
        if (getLimit() <= 0) {
            return false;
        }
        return true;
    }
}
