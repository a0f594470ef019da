/*
 * Read-only view of one server role: ids, display data, type, member count, priority and
 * timestamps.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;
import java.util.Map;

public interface QChatServerRole extends java.io.Serializable {

    long getServerId();

    long getRoleId();

    String getName();

    String getIcon();

    String getExtension();

    /**
     * A Map holds one option per resource key, so each resource has at most one setting.
     */
    Map<QChatRoleResource, QChatRoleOption> getResourceAuths();

    QChatRoleType getType();

    long getMemberCount();

    long getPriority();

    long getCreateTime();

    long getUpdateTime();
}
