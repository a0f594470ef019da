/*
 * Wraps the role entries of a channel category in a single list with no paging fields. The
 * constructor keeps the reference passed in and getRoles returns it unchanged.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询频道分组身份组的结果
 */
public class QChatGetChannelCategoryRolesResult implements Serializable {

    private final List<QChatChannelCategoryRole> roles;

    public QChatGetChannelCategoryRolesResult(List<QChatChannelCategoryRole> roles) {
        this.roles = roles;
    }

    public List<QChatChannelCategoryRole> getRoles() {
        return roles;
    }

    @Override
    public String toString() {
        return "QChatGetChannelCategoryRolesResult{" +
                "roles=" + roles +
                '}';
    }
}
