/*
 * Holds the server roles of one account as a single list with no paging fields. The constructor
 * keeps the reference given and getRoles returns it unchanged.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;

/**
 * 一个账号所在的服务器身份组
 */
public class QChatGetServerRolesByAccidResult implements Serializable {

    private final List<QChatServerRole> roles;

    public QChatGetServerRolesByAccidResult(List<QChatServerRole> roles) {
        this.roles = roles;
    }

    public List<QChatServerRole> getRoles() {
        return roles;
    }

    @Override
    public String toString() {
        return "QChatGetServerRolesByAccidResult{" +
                "roles=" + roles +
                '}';
    }
}
