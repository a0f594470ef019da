package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

/**
 * 消息引用
 */
public interface V2NIMMessageRefer {

    String getSenderId();

    String getReceiverId();

    String getMessageClientId();

    String getMessageServerId();

    V2NIMConversationType getConversationType();

    String getConversationId();

    long getCreateTime();
}
