/*
 * Immutable holder for the channel role produced when a server role is added to a channel. The
 * role is set once in the constructor and only read afterwards.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.io.Serializable;

/**
 * 把服务器身份组加入频道的结果
 */
public class QChatAddChannelRoleResult implements Serializable {

    private final QChatChannelRole role;

    public QChatAddChannelRoleResult(QChatChannelRole role) {
        this.role = role;
    }

    public QChatChannelRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatAddChannelRoleResult{" +
                "role=" + role +
                '}';
    }
}
