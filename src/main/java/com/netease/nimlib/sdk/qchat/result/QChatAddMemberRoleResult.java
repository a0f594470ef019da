/*
 * Holds the member role returned after custom permissions are added for a member on a channel. It
 * has the same shape as QChatAddChannelCategoryMemberRoleResult but is a separate type.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.io.Serializable;

/**
 * 为频道添加成员定制权限的结果
 */
public class QChatAddMemberRoleResult implements Serializable {

    private final QChatMemberRole memberRole;

    public QChatAddMemberRoleResult(QChatMemberRole memberRole) {
        this.memberRole = memberRole;
    }

    public QChatMemberRole getMemberRole() {
        return memberRole;
    }

    @Override
    public String toString() {
        return "QChatAddMemberRoleResult{" +
                "memberRole=" + memberRole +
                '}';
    }
}
