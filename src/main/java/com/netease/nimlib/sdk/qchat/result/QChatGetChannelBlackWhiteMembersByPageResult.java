/*
 * Carries one page of channel black/white-list members. The constructor stores the hasMore flag,
 * the next time tag and the member list as given, the getters return them, and toString prints
 * them in that same order.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询频道黑白名单成员的结果
 */
public class QChatGetChannelBlackWhiteMembersByPageResult implements Serializable {

    private final boolean hasMore;

    private final long nextTimeTag;

    private final List<QChatServerMember> members;

    /**
     * Nothing is checked or copied, so a null list, or hasMore true with no members, is kept
     * exactly as passed.
     */
    public QChatGetChannelBlackWhiteMembersByPageResult(boolean hasMore, long nextTimeTag, List<QChatServerMember> members) {
        this.hasMore = hasMore;
        this.nextTimeTag = nextTimeTag;
        this.members = members;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public List<QChatServerMember> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "QChatGetChannelBlackWhiteMembersByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", members=" + members +
                '}';
    }
}
