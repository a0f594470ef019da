/*
 * Read-only view of a conversation group's id, name, server extension and timestamps.
 */
package com.netease.nimlib.sdk.v2.conversation.model;

/**
 * 会话分组
 */
public interface V2NIMConversationGroup {

    String getGroupId();

    String getName();

    String getServerExtension();

    long getCreateTime();

    long getUpdateTime();
}
