/*
 * Read-only view of a role within a channel category, linked to a server role through
 * getParentRoleId. getResourceAuths maps each QChatRoleResource to allow, deny or inherit, and
 * getType tells the everyone role from custom roles.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;

import java.io.Serializable;
import java.util.Map;

/**
 * 频道分组中的身份组
 */
public interface QChatChannelCategoryRole extends Serializable {

    long getServerId();

    long getRoleId();

    /**
     * 对应的服务器身份组
     */
    long getParentRoleId();

    long getCategoryId();

    String getName();

    Map<QChatRoleResource, QChatRoleOption> getResourceAuths();

    QChatRoleType getType();

    String getIcon();

    String getExt();

    boolean isValid();

    long getCreateTime();

    long getUpdateTime();
}
