/*
 * Holds the server members returned for a lookup by account, as one list with no paging values.
 * The list reference is stored, and getServerMembers returns that same reference, whether empty or
 * null.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 按账号查询服务器成员的结果
 */
public class QChatGetServerMembersResult implements Serializable {

    private final List<QChatServerMember> serverMembers;

    public QChatGetServerMembersResult(List<QChatServerMember> serverMembers) {
        this.serverMembers = serverMembers;
    }

    public List<QChatServerMember> getServerMembers() {
        return serverMembers;
    }

    @Override
    public String toString() {
        return "QChatGetServerMembersResult{" +
                "serverMembers=" + serverMembers +
                '}';
    }
}
