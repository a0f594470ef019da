/*
 * Collects the fields that identify a message and turns them into a V2NIMMessageRefer. Each
 * with-method sets one field and returns the same builder, so calls can be chained in any order.
 * build passes the current values to a MessageReferImpl. Fields never set keep their Java
 * defaults, which are null for references and 0 for the long fields.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

/**
 * 消息相关信息构造器
 */
public class V2NIMMessageReferBuilder {
    private String senderId;
    private String receiverId;
    private String messageClientId;
    /**
     * This is held as a long even though withMessageServerId accepts a String.
     */
    private long messageServerId;
    private V2NIMConversationType conversationType;
    private String sessionId;
    private long createTime;

    /**
     * The constructor is private so that instances come only from builder().
     */
    private V2NIMMessageReferBuilder() {
    }

    /**
     * 创建消息相关信息构造器
     *
     * @return 消息相关信息构造器
     */
    public static V2NIMMessageReferBuilder builder() {
        return new V2NIMMessageReferBuilder();
    }

    /**
     * 输入消息发送者
     *
     * @param senderId 消息发送者
     * @return 消息相关信息构造器
     */
    public V2NIMMessageReferBuilder withSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }


    /**
     * 输入消息接收者
     *
     * @param receiverId 消息接收者
     * @return 消息相关信息构造器
     */
    public V2NIMMessageReferBuilder withReceiverId(String receiverId) {
        this.receiverId = receiverId;
        return this;
    }


    /**
     * 输入消息clientId
     *
     * @param messageClientId 消息clientId
     * @return 消息相关信息构造器
     */
    public V2NIMMessageReferBuilder withMessageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
        return this;
    }

    /**
     * 输入消息serverId
     *
     * @param messageServerId 消息serverId
     * @return 消息相关信息构造器
     */
    public V2NIMMessageReferBuilder withMessageServerId(String messageServerId) {
        // The string is parsed by NimUtils.parseLong with 0L as the fallback argument.
        this.messageServerId = NimUtils.parseLong(messageServerId, 0L);
        return this;
    }

    /**
     * 输入消息会话类型
     *
     * @param conversationType 消息接收方会话类型
     * @return 消息相关信息构造器
     */
    public V2NIMMessageReferBuilder withConversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
        return this;
    }

    /**
     * 输入会话ID
     *
     * @param conversationId 会话id
     * @return 消息相关信息构造器
     */
    public V2NIMMessageReferBuilder withConversationId(String conversationId) {
        // This tries to pull the target id out of a conversation id. If that returns null, the
        // caller's string is stored unchanged as sessionId.
        String conversationTargetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        this.sessionId = conversationTargetId != null ? conversationTargetId : conversationId;
        return this;
    }


    /**
     * 输入消息创建时间
     *
     * @param createTime 消息创建时间
     * @return 消息相关信息构造器
     */
    public V2NIMMessageReferBuilder withCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }


    /**
     * 构建消息相关信息
     *
     * @return 消息相关信息
     */
    public V2NIMMessageRefer build() {
        // No field is validated. Each call returns a new MessageReferImpl from the values at that
        // moment, so build can be called again after further with-calls.
        return new MessageReferImpl(
                senderId,
                receiverId,
                messageClientId,
                messageServerId,
                conversationType,
                sessionId,
                createTime);
    }

}
