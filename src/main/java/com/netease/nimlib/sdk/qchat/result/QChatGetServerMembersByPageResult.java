/*
 * Carries one page of server members: the constructor takes hasMore, nextTimeTag and the member
 * list in that order and stores them unchanged, and the getters return them.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询服务器成员的结果
 */
public class QChatGetServerMembersByPageResult implements Serializable {

    private final boolean hasMore;

    private final long nextTimeTag;

    private final List<QChatServerMember> serverMembers;

    /**
     * No argument is checked, so a null or empty list, or hasMore true with no members, is kept as
     * passed. The list reference is stored, not copied.
     */
    public QChatGetServerMembersByPageResult(boolean hasMore, long nextTimeTag, List<QChatServerMember> serverMembers) {
        this.hasMore = hasMore;
        this.nextTimeTag = nextTimeTag;
        this.serverMembers = serverMembers;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public List<QChatServerMember> getServerMembers() {
        return serverMembers;
    }

    @Override
    public String toString() {
        return "QChatGetServerMembersByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", serverMembers=" + serverMembers +
                '}';
    }
}
