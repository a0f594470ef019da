/*
 * Immutable holder for the channel-category role produced when a server role is added to a
 * category. The value is set once in the constructor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

import java.io.Serializable;

/**
 * 把服务器身份组加入频道分组的结果
 */
public class QChatAddChannelCategoryRoleResult implements Serializable {

    /**
     * Java serialization of this result also writes this field, so it fails unless the role object
     * is serializable.
     */
    private final QChatChannelCategoryRole role;

    public QChatAddChannelCategoryRoleResult(QChatChannelCategoryRole role) {
        this.role = role;
    }

    public QChatChannelCategoryRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatAddChannelCategoryRoleResult{" +
                "role=" + role +
                '}';
    }
}
