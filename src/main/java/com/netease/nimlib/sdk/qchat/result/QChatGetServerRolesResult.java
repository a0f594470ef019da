/*
 * Pairs a list of server roles with a set of Long IDs. The constructor stores both references and
 * the getters return them unchanged.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 分页查询服务器身份组的结果
 */
public class QChatGetServerRolesResult implements Serializable {

    private final List<QChatServerRole> roles;

    /**
     * Nothing here ties this set to roles. Membership tests need a Long: contains(3) on an Integer
     * is false even when 3L is present.
     */
    private final Set<Long> isMemberSet;

    public QChatGetServerRolesResult(List<QChatServerRole> roles, Set<Long> isMemberSet) {
        this.roles = roles;
        this.isMemberSet = isMemberSet;
    }

    public List<QChatServerRole> getRoles() {
        return roles;
    }

    public Set<Long> getIsMemberSet() {
        return isMemberSet;
    }

    @Override
    public String toString() {
        return "QChatGetServerRolesResult{" +
                "roles=" + roles +
                ", isMemberSet=" + isMemberSet +
                '}';
    }
}
