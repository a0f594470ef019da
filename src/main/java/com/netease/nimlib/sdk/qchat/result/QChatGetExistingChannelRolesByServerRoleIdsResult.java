/*
 * Holds a list of channel role entries. The constructor stores the reference given and getRoles
 * returns it unchanged; there are no paging fields and no record of the role IDs that were
 * queried.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.io.Serializable;
import java.util.List;

/**
 * 已加入频道的服务器身份组
 */
public class QChatGetExistingChannelRolesByServerRoleIdsResult implements Serializable {

    private final List<QChatChannelRole> roles;

    public QChatGetExistingChannelRolesByServerRoleIdsResult(List<QChatChannelRole> roles) {
        this.roles = roles;
    }

    public List<QChatChannelRole> getRoles() {
        return roles;
    }

    @Override
    public String toString() {
        return "QChatGetExistingChannelRolesByServerRoleIdsResult{" +
                "roles=" + roles +
                '}';
    }
}
