/*
 * Carries one page of channel black/white-list roles. The constructor stores the hasMore flag, the
 * next time tag and the role list as given, the getters return them, and toString prints them in
 * that order.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询频道黑白名单身份组的结果
 */
public class QChatGetChannelBlackWhiteRolesByPageResult implements Serializable {

    private final boolean hasMore;

    private final long nextTimeTag;

    private final List<QChatServerRole> roles;

    public QChatGetChannelBlackWhiteRolesByPageResult(boolean hasMore, long nextTimeTag, List<QChatServerRole> roles) {
        this.hasMore = hasMore;
        this.nextTimeTag = nextTimeTag;
        this.roles = roles;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public List<QChatServerRole> getRoles() {
        // Returns the stored list reference itself, so a caller that edits it changes what later
        // readers of this result see.
        return roles;
    }

    @Override
    public String toString() {
        return "QChatGetChannelBlackWhiteRolesByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", roles=" + roles +
                '}';
    }
}
