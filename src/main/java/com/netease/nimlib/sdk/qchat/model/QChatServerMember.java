/*
 * Interface over one member of a server; nick, avatar, custom, member type and valid flag can be
 * set, while server id, account, join time, inviter and timestamps are read-only.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;

public interface QChatServerMember extends java.io.Serializable {

    long getServerId();

    String getAccid();

    String getNick();

    void setNick(String nick);

    String getAvatar();

    void setAvatar(String avatar);

    String getCustom();

    void setCustom(String custom);

    QChatMemberType getType();

    void setType(QChatMemberType type);

    long getJoinTime();

    String getInviter();

    boolean isValid();

    void setValid(boolean valid);

    long getCreateTime();

    long getUpdateTime();
}
