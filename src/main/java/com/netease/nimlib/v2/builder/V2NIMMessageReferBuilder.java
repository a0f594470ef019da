/*
 * Builds a reference to one message as a MessageReferImpl, returned through V2NIMMessageRefer. Its
 * ids, conversation data and creation time are gathered through chained setters on a builder that
 * only the static builder() factory can create.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

public class V2NIMMessageReferBuilder {

    private String senderId;

    private String receiverId;

    private String messageClientId;

    private long messageServerId;

    private V2NIMConversationType conversationType;

    /**
     * Holds the full conversation id, but build passes on only its target part.
     */
    private String conversationId;

    private long createTime;

    private V2NIMMessageReferBuilder() {
    }

    public static V2NIMMessageReferBuilder builder() {
        return new V2NIMMessageReferBuilder();
    }

    public V2NIMMessageReferBuilder senderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public V2NIMMessageReferBuilder receiverId(String receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public V2NIMMessageReferBuilder messageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
        return this;
    }

    /**
     * The server id arrives as a String and is parsed with NimUtils.parseLong, with 0L given as
     * the default value, so the reference stores a long.
     */
    public V2NIMMessageReferBuilder messageServerId(String messageServerId) {
        this.messageServerId = NimUtils.parseLong(messageServerId, 0L);
        return this;
    }

    public V2NIMMessageReferBuilder conversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
        return this;
    }

    public V2NIMMessageReferBuilder conversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public V2NIMMessageReferBuilder createTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * The arguments are positional, so their order must match MessageReferImpl's constructor. The
     * conversation id is reduced by V2NIMConversationIdUtil.conversationTargetId to its target id
     * before being passed. Fields that were never set reach the constructor as null or 0.
     */
    public V2NIMMessageRefer build() {
        return new MessageReferImpl(
                senderId, receiverId, messageClientId, messageServerId, conversationType,
                V2NIMConversationIdUtil.conversationTargetId(conversationId),
                createTime
        );
    }
}
