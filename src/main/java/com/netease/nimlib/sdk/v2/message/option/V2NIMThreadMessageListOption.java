/*
 * Mutable query settings for fetching messages under a referenced root message, with a time
 * window, an excluded server ID, a page size and a direction; isValid checks them before use.
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

import java.io.Serializable;

/**
 * 根回复消息查询
 */
public class V2NIMThreadMessageListOption implements Serializable {
    // 需要查询的根消息
    private V2NIMMessageRefer messageRefer;
    // 时间区间查询的范围限定 - 开始时间(单位 ms)
    private long beginTime = 0L;
    // 时间区间查询的范围限定 - 结束时间(单位 ms)
    private long endTime = 0L;
    // 需要排除的消息的 serverId
    private String excludeMessageServerId = null;
    // 获取的条数限制
    private Integer limit = 50;
    // 查询方向 按照时间戳排序
    private V2NIMQueryDirection direction = V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC;

    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    public void setMessageRefer(V2NIMMessageRefer messageRefer) {
        this.messageRefer = messageRefer;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getExcludeMessageServerId() {
        return excludeMessageServerId;
    }

    public void setExcludeMessageServerId(String excludeMessageServerId) {
        this.excludeMessageServerId = excludeMessageServerId;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public V2NIMQueryDirection getDirection() {
        return direction;
    }

    public void setDirection(V2NIMQueryDirection direction) {
        this.direction = direction;
    }

    // 验证Query参数是否合法
    public boolean isValid() {
        // The referenced root message must pass MessageReferImpl.isValidRefer. This is checked
        // first, so a bad reference rejects the query whatever the other fields hold.
        if (!MessageReferImpl.isValidRefer(messageRefer)) {
            return false;
        }
        // Limit is an Integer, so this comparison unboxes it and it must be non-null here. Zero or
        // negative values make the query invalid.
        if (limit <= 0) {
            return false;
        }
        // A zero time is exempt, so ordering is only checked when both are set. Begin 2000 with
        // end 1000 fails, while begin 2000 with end 0 passes.
        if (beginTime != 0 && endTime != 0 && beginTime > endTime) {
            return false;
        }
        return true;
    }
}
