/*
 * Carries one page of channel-category black/white-list roles, taking nextTimeTag, then hasMore,
 * then the role list. The constructor stores each as given and the getters return them.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询频道分组黑白名单身份组的结果
 */
public class QChatGetChannelCategoryBlackWhiteRolesByPageResult implements Serializable {

    private final long nextTimeTag;

    private final boolean hasMore;

    private final List<QChatServerRole> roles;

    public QChatGetChannelCategoryBlackWhiteRolesByPageResult(long nextTimeTag, boolean hasMore, List<QChatServerRole> roles) {
        this.nextTimeTag = nextTimeTag;
        this.hasMore = hasMore;
        this.roles = roles;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<QChatServerRole> getRoles() {
        // Returns the stored reference, not a copy. A null passed to the constructor comes back as
        // null here.
        return roles;
    }

    @Override
    public String toString() {
        return "QChatGetChannelCategoryBlackWhiteRolesByPageResult{" +
                "nextTimeTag=" + nextTimeTag +
                ", hasMore=" + hasMore +
                ", roles=" + roles +
                '}';
    }
}
