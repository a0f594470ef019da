/*
 * Wraps the member role returned after a member's custom permissions are added on a channel
 * category. The value is fixed at construction and read back through one getter.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.io.Serializable;

/**
 * 为频道分组添加成员定制权限的结果
 */
public class QChatAddChannelCategoryMemberRoleResult implements Serializable {

    /**
     * Java serialization of this result also writes this field, so it succeeds only if the
     * QChatMemberRole object is serializable.
     */
    private final QChatMemberRole memberRole;

    public QChatAddChannelCategoryMemberRoleResult(QChatMemberRole memberRole) {
        this.memberRole = memberRole;
    }

    public QChatMemberRole getMemberRole() {
        return memberRole;
    }

    @Override
    public String toString() {
        return "QChatAddChannelCategoryMemberRoleResult{" +
                "memberRole=" + memberRole +
                '}';
    }
}
