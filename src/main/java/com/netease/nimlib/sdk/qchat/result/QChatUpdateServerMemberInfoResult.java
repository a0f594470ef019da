/*
 * Wraps the server member record returned when another member's info is updated; the member is
 * stored once, and getMember returns it by reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;

/**
 * 修改他人成员信息的结果
 */
public class QChatUpdateServerMemberInfoResult implements Serializable {

    private final QChatServerMember member;

    public QChatUpdateServerMemberInfoResult(QChatServerMember member) {
        this.member = member;
    }

    public QChatServerMember getMember() {
        return member;
    }

    @Override
    public String toString() {
        return "QChatUpdateServerMemberInfoResult{" +
                "member=" + member +
                '}';
    }
}
