/*
 * Wraps the newly created server role. The field is final and the class has no setters, so the
 * held reference cannot be replaced.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;

/**
 * 创建服务器身份组的结果
 */
public class QChatCreateServerRoleResult implements Serializable {

    private final QChatServerRole role;

    public QChatCreateServerRoleResult(QChatServerRole role) {
        this.role = role;
    }

    public QChatServerRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatCreateServerRoleResult{" +
                "role=" + role +
                '}';
    }
}
