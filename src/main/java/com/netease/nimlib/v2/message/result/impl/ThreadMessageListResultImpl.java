/*
 * Immutable result for a thread query: a message, a timestamp, the reply count and a list of
 * replies, fixed at construction and returned by the getters.
 */
package com.netease.nimlib.v2.message.result.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMThreadMessageListResult;

import java.util.List;

public class ThreadMessageListResultImpl implements V2NIMThreadMessageListResult {

    private final V2NIMMessage message;
    private final long timestamp;
    /**
     * Held separately from replyList and returned as passed in, not derived from the list's size.
     * A count of 10 with 3 replies in the list reads back as 10 and 3.
     */
    private final int replyCount;
    private final List<V2NIMMessage> replyList;

    public ThreadMessageListResultImpl(V2NIMMessage message, long timestamp, int replyCount, List<V2NIMMessage> replyList) {
        this.message = message;
        this.timestamp = timestamp;
        this.replyCount = replyCount;
        this.replyList = replyList;
    }

    @Override
    public V2NIMMessage getMessage() {
        return message;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getReplyCount() {
        return replyCount;
    }

    @Override
    public List<V2NIMMessage> getReplyList() {
        return replyList;
    }

    @Override
    public String toString() {
        return "V2NIMThreadMessageListResult{" +
                "message=" + message +
                ", timestamp=" + timestamp +
                ", replyCount=" + replyCount +
                ", replyList=" + replyList +
                '}';
    }

}
