/*
 * Wraps the member role returned by an update to a member's custom permissions; it is stored once
 * and returned without copying.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.io.Serializable;

/**
 * 修改成员定制权限的结果
 */
public class QChatUpdateMemberRoleResult implements Serializable {

    private final QChatMemberRole memberRole;

    public QChatUpdateMemberRoleResult(QChatMemberRole memberRole) {
        this.memberRole = memberRole;
    }

    public QChatMemberRole getMemberRole() {
        return memberRole;
    }

    @Override
    public String toString() {
        return "QChatUpdateMemberRoleResult{" +
                "memberRole=" + memberRole +
                '}';
    }
}
