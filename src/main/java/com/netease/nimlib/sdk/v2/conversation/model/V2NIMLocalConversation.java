/*
 * Read-only view of a conversation stored on the device: id and type, name and avatar, mute and
 * pin flags, a local extension, last message, unread count, sort order and timestamps.
 */
package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

/**
 * 本地会话
 */
public interface V2NIMLocalConversation {

    String getConversationId();

    V2NIMConversationType getType();

    String getName();

    String getAvatar();

    boolean isMute();

    boolean isStickTop();

    String getLocalExtension();

    V2NIMLastMessage getLastMessage();

    int getUnreadCount();

    long getSortOrder();

    long getCreateTime();

    long getUpdateTime();
}
