/*
 * Read-only view of a channel-level role with a parent role id. getResourceAuths maps each
 * QChatRoleResource to a QChatRoleOption of allow, deny or inherit.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;
import java.util.Map;

public interface QChatChannelRole extends java.io.Serializable {

    long getServerId();

    long getRoleId();

    long getParentRoleId();

    long getChannelId();

    String getName();

    String getIcon();

    String getExt();

    Map<QChatRoleResource, QChatRoleOption> getResourceAuths();

    QChatRoleType getType();

    long getCreateTime();

    long getUpdateTime();
}
