/*
 * Wraps members of a server role in a single list with no paging fields. The constructor keeps the
 * reference passed in, and getMembers returns it without copying or filtering.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询服务器身份组成员的结果
 */
public class QChatGetMembersFromServerRoleResult implements Serializable {

    private final List<QChatServerMember> members;

    public QChatGetMembersFromServerRoleResult(List<QChatServerMember> members) {
        this.members = members;
    }

    public List<QChatServerMember> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "QChatGetMembersFromServerRoleResult{" +
                "members=" + members +
                '}';
    }
}
