/*
 * Wraps the channel's role entries in one list with no paging fields. The list reference is stored
 * and returned as is, and toString prints it through the list's own toString.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询频道身份组的结果
 */
public class QChatGetChannelRolesResult implements Serializable {

    private final List<QChatChannelRole> roles;

    public QChatGetChannelRolesResult(List<QChatChannelRole> roles) {
        this.roles = roles;
    }

    public List<QChatChannelRole> getRoles() {
        return roles;
    }

    @Override
    public String toString() {
        return "QChatGetChannelRolesResult{" +
                "roles=" + roles +
                '}';
    }
}
