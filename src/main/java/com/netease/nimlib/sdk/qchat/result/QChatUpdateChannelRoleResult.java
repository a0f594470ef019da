/*
 * Wraps the channel role returned by an update; the reference is fixed at construction, returned
 * by getRole and printed by toString.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.io.Serializable;

/**
 * 修改频道身份组的结果
 */
public class QChatUpdateChannelRoleResult implements Serializable {

    private final QChatChannelRole role;

    public QChatUpdateChannelRoleResult(QChatChannelRole role) {
        this.role = role;
    }

    public QChatChannelRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelRoleResult{" +
                "role=" + role +
                '}';
    }
}
