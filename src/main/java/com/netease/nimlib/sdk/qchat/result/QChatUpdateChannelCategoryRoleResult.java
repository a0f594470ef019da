/*
 * Wraps the category role returned by an update; the role object is stored as given, returned by
 * getRole, and printed through its own toString.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

import java.io.Serializable;

/**
 * 修改频道分组身份组的结果
 */
public class QChatUpdateChannelCategoryRoleResult implements Serializable {

    private final QChatChannelCategoryRole role;

    public QChatUpdateChannelCategoryRoleResult(QChatChannelCategoryRole role) {
        this.role = role;
    }

    public QChatChannelCategoryRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelCategoryRoleResult{" +
                "role=" + role +
                '}';
    }
}
