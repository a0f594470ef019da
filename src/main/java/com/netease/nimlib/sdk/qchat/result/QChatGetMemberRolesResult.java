/*
 * Wraps the member custom-permission entries of a channel in one list, with no hasMore flag or
 * time tag. The reference given to the constructor is stored and returned as is.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询频道成员定制权限的结果
 */
public class QChatGetMemberRolesResult implements Serializable {

    private final List<QChatMemberRole> memberRoles;

    public QChatGetMemberRolesResult(List<QChatMemberRole> memberRoles) {
        this.memberRoles = memberRoles;
    }

    public List<QChatMemberRole> getMemberRoles() {
        return memberRoles;
    }

    @Override
    public String toString() {
        return "QChatGetMemberRolesResult{" +
                "memberRoles=" + memberRoles +
                '}';
    }
}
