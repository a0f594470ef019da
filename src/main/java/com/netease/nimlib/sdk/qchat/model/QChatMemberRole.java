/*
 * Read-only view of one account's member info in a server, with a channel id and a permission map
 * from QChatRoleResource to QChatRoleOption. The join time is a nullable Long, and the type marks
 * an owner or a normal member.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import java.util.Map;

public interface QChatMemberRole extends java.io.Serializable {

    long getServerId();

    long getId();

    String getAccid();

    long getChannelId();

    Map<QChatRoleResource, QChatRoleOption> getResourceAuths();

    long getCreateTime();

    long getUpdateTime();

    String getNick();

    String getAvatar();

    String getCustom();

    QChatMemberType getType();

    Long getJointime();

    String getInviter();
}
