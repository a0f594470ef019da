/*
 * Read-only view of one account in a channel: the server and channel ids, avatar, nick and
 * timestamps.
 */
package com.netease.nimlib.sdk.qchat.model;

public interface QChatChannelMember extends java.io.Serializable {

    long getServerId();

    long getChannelId();

    String getAvatar();

    String getAccid();

    String getNick();

    long getCreateTime();

    long getUpdateTime();
}
