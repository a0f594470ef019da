/*
 * Carries one page of channel-category black/white-list members. Unlike the channel-level page
 * result, the constructor takes nextTimeTag before hasMore, and toString follows that order.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询频道分组黑白名单成员的结果
 */
public class QChatGetChannelCategoryBlackWhiteMembersByPageResult implements Serializable {

    private final long nextTimeTag;

    private final boolean hasMore;

    private final List<QChatServerMember> members;

    /**
     * Values are stored as passed with no validation, so the class does not enforce that hasMore
     * false goes with any particular time tag or list size.
     */
    public QChatGetChannelCategoryBlackWhiteMembersByPageResult(long nextTimeTag, boolean hasMore, List<QChatServerMember> members) {
        this.nextTimeTag = nextTimeTag;
        this.hasMore = hasMore;
        this.members = members;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<QChatServerMember> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "QChatGetChannelCategoryBlackWhiteMembersByPageResult{" +
                "nextTimeTag=" + nextTimeTag +
                ", hasMore=" + hasMore +
                ", members=" + members +
                '}';
    }
}
