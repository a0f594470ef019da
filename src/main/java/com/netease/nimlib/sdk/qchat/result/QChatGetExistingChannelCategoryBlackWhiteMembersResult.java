/*
 * Lists the members found on a channel-category black/white list, with no paging values. The
 * reference given to the constructor is stored and returned unchanged, so an empty or null list is
 * reported as is.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 在频道分组黑白名单中的成员
 */
public class QChatGetExistingChannelCategoryBlackWhiteMembersResult implements Serializable {

    private final List<QChatServerMember> members;

    public QChatGetExistingChannelCategoryBlackWhiteMembersResult(List<QChatServerMember> members) {
        this.members = members;
    }

    public List<QChatServerMember> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "QChatGetExistingChannelCategoryBlackWhiteMembersResult{" +
                "members=" + members +
                '}';
    }
}
