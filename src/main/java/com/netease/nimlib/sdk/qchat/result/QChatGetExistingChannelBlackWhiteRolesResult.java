/*
 * Lists the server roles found on a channel black/white list, without paging values. The list
 * reference passes through the constructor and getRoles unchanged, and a null list prints as
 * "roles=null".
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;

/**
 * 在频道黑白名单中的身份组
 */
public class QChatGetExistingChannelBlackWhiteRolesResult implements Serializable {

    private final List<QChatServerRole> roles;

    public QChatGetExistingChannelBlackWhiteRolesResult(List<QChatServerRole> roles) {
        this.roles = roles;
    }

    public List<QChatServerRole> getRoles() {
        return roles;
    }

    @Override
    public String toString() {
        return "QChatGetExistingChannelBlackWhiteRolesResult{" +
                "roles=" + roles +
                '}';
    }
}
