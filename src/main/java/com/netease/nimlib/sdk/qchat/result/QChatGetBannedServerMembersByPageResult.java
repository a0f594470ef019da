/*
 * Holds one page of banned server members together with a more-pages flag and a time tag, all
 * fixed at construction. The class stores both values as given and does not derive either from the
 * list.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatBannedServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询封禁成员的结果
 */
public class QChatGetBannedServerMembersByPageResult implements Serializable {

    private final boolean hasMore;

    /**
     * A primitive long, so it has no unset state; a producer that passes 0 gets 0 back. Nothing in
     * this class ties it to hasMore.
     */
    private final long nextTimeTag;

    private final List<QChatBannedServerMember> serverMemberBanInfoList;

    public QChatGetBannedServerMembersByPageResult(boolean hasMore, long nextTimeTag, List<QChatBannedServerMember> serverMemberBanInfoList) {
        this.hasMore = hasMore;
        this.nextTimeTag = nextTimeTag;
        // The list is held by reference, and a null or empty list is stored as given.
        this.serverMemberBanInfoList = serverMemberBanInfoList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public List<QChatBannedServerMember> getServerMemberBanInfoList() {
        return serverMemberBanInfoList;
    }

    @Override
    public String toString() {
        return "QChatGetBannedServerMembersByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", serverMemberBanInfoList=" + serverMemberBanInfoList +
                '}';
    }
}
