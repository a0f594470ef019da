/*
 * Wraps the server role returned by an update; the role is stored once, returned by getRole and
 * printed through its own toString.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;

/**
 * 修改服务器身份组的结果
 */
public class QChatUpdateServerRoleResult implements Serializable {

    private final QChatServerRole role;

    public QChatUpdateServerRoleResult(QChatServerRole role) {
        this.role = role;
    }

    public QChatServerRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatUpdateServerRoleResult{" +
                "role=" + role +
                '}';
    }
}
