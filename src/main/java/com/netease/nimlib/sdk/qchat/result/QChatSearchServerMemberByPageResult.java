/*
 * Wraps the server members from a search; unlike the other paged results shown, it has no hasMore,
 * time tag or cursor, only the member list stored by reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 检索服务器成员的结果
 */
public class QChatSearchServerMemberByPageResult implements Serializable {

    private final List<QChatServerMember> members;

    public QChatSearchServerMemberByPageResult(List<QChatServerMember> members) {
        this.members = members;
    }

    public List<QChatServerMember> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "QChatSearchServerMemberByPageResult{" +
                "members=" + members +
                '}';
    }
}
