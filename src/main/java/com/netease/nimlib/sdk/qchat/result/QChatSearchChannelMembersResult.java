/*
 * Wraps the channel members found by a search; getMembers returns the same list reference the
 * constructor received, with no copy and no null check.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelMember;

import java.io.Serializable;
import java.util.List;

/**
 * 检索频道成员的结果
 */
public class QChatSearchChannelMembersResult implements Serializable {

    private final List<QChatChannelMember> members;

    public QChatSearchChannelMembersResult(List<QChatChannelMember> members) {
        this.members = members;
    }

    public List<QChatChannelMember> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "QChatSearchChannelMembersResult{" +
                "members=" + members +
                '}';
    }
}
