/*
 * Wraps the caller's own server member record after an update; it has the same shape as the result
 * for updating another member and differs only in class name.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;

/**
 * 修改自己成员信息的结果
 */
public class QChatUpdateMyMemberInfoResult implements Serializable {

    private final QChatServerMember member;

    public QChatUpdateMyMemberInfoResult(QChatServerMember member) {
        this.member = member;
    }

    public QChatServerMember getMember() {
        return member;
    }

    @Override
    public String toString() {
        return "QChatUpdateMyMemberInfoResult{" +
                "member=" + member +
                '}';
    }
}
