/*
 * Identifies a message by sender, receiver, both ids, conversation and creation time. It is
 * Serializable so it can travel inside serialized messages.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.io.Serializable;

/**
 * 消息引用；随消息一起序列化
 */
public interface V2NIMMessageRefer extends Serializable {

    String getSenderId();

    String getReceiverId();

    String getMessageClientId();

    String getMessageServerId();

    V2NIMConversationType getConversationType();

    String getConversationId();

    long getCreateTime();
}
