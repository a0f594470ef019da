/*
 * Identifies a message by sender, receiver, client id, server id, conversation and creation time.
 * It converts between the newer conversation-based model and the older session-based model. It can
 * be built directly, from a MessageKey or from a ReceiptMessage, or refilled in place from a
 * V2NIMMessage or an IMMessage. It turns back into a MessageKey or a minimal MessageImpl. The
 * server id is kept as a long where 0 means none. conversationId and sessionId are separate
 * fields, and each entry point derives one from the other.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.SessionHelper;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;

import java.util.Objects;

public class MessageReferImpl implements LegacyMessageRefer {


    private String senderId;
    private String receiverId;
    private String messageClientId;
    /**
     * Held as a long; getMessageServerId turns 0 into "", and toV2NIMMessage parses that back to
     * 0, so the round trip keeps the value.
     */
    private long serverId;
    private V2NIMConversationType conversationType;
    private String sessionId;
    private String conversationId;
    private long createTime;

    public MessageReferImpl(String senderId, String receiverId, String messageClientId, long serverId, V2NIMConversationType conversationType, String sessionId, long createTime) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.messageClientId = messageClientId;
        this.serverId = serverId;
        this.conversationType = conversationType;
        this.sessionId = sessionId;
        // The conversation id is derived from the session id and type, so the two agree for
        // objects built through this constructor.
        this.conversationId = V2NIMConversationIdUtil.conversationId(sessionId, conversationType);
        this.createTime = createTime;
    }

    /**
     * Overwrites every field from the message; a null message leaves the object unchanged.
     */
    public void fillFromV2Message(V2NIMMessage message) {
        if (message == null) {
            return;
        }
        this.senderId = message.getSenderId();
        this.receiverId = message.getReceiverId();
        this.messageClientId = message.getMessageClientId();
        // The string server id is parsed with a default of 0, so an empty or non-numeric id
        // becomes 0 and later reads back as "".
        this.serverId = NimUtils.parseLong(message.getMessageServerId(), 0L);
        this.conversationType = message.getConversationType();
        // Here the session id is extracted from the conversation id, the reverse of the
        // constructor's direction.
        this.sessionId = V2NIMConversationIdUtil.conversationTargetId(message.getConversationId());
        this.conversationId = message.getConversationId();
        this.createTime = message.getCreateTime();
    }

    public void fillFromV1Message(IMMessage message) {
        if (message == null) {
            return;
        }
        this.senderId = message.getSenderId();
        this.receiverId = message.getReceiverId();
        this.messageClientId = message.getMessageClientId();
        this.serverId = message.getServerId();
        // The session type is mapped to a conversation type first, because the conversation id
        // below is built from it.
        this.conversationType = com.netease.nimlib.v2.message.converter.MessageConverter.toConversationType(message.getSessionType());
        this.sessionId = message.getSessionId();
        this.conversationId = V2NIMConversationIdUtil.conversationId(this.sessionId, conversationType);
        // The legacy message time becomes the creation time.
        this.createTime = message.getTime();
    }


    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public String getReceiverId() {
        return receiverId;
    }

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public String getMessageServerId() {
        // For example, serverId 0 gives "" and serverId 123456 gives "123456".
        return serverId == 0 ? "" : String.valueOf(serverId);
    }


    @Override
    public V2NIMConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    /**
     * The session id is worked out by SessionHelper from the key and the current account, not read
     * from a single key field.
     */
    public static MessageReferImpl fromMessageKey(MessageKey messageKey) {
        return new MessageReferImpl(messageKey.getFromAccount(),
                messageKey.getToAccount(),
                messageKey.getUuid(),
                messageKey.getServerId(),
                MessageConverter.toConversationType(messageKey.getSessionType()),
                SessionHelper.sessionIdOf(messageKey, AccountInfo.getAccount()),
                messageKey.getTime());
    }



    /**
     * The receiver is resolved by SessionUtil against the current account rather than read
     * directly from the message.
     */
    public static MessageReferImpl fromLegacyMessage(ReceiptMessage legacyMessage) {
        return new MessageReferImpl(legacyMessage.getSenderId(),
                SessionUtil.getToAccount(legacyMessage, AccountInfo.getAccount()),
                legacyMessage.getMessageClientId(),
                legacyMessage.getServerIdV1(),
                MessageConverter.toConversationType(legacyMessage.getConversationTypeV1()),
                legacyMessage.getSessionId(),
                legacyMessage.getCreateTime());
    }

    @Override
    public MessageKey toMessageKey() {
        // Rebuilds a key from the stored values, mapping the conversation type back to a session
        // type and using the raw long serverId instead of its string form.
        return new MessageKey(MessageConverter.toSessionType(getConversationType()), getSenderId(), getReceiverId(), getCreateTime(), serverId, getMessageClientId());
    }


    @Override
    public String toString() {
        return "V2NIMMessageReferImpl{" +
                "senderId='" + senderId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", clientId='" + messageClientId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", conversationType=" + conversationType +
                ", conversationId='" + conversationId + '\'' +
                ", createTime=" + createTime +
                '}';
    }


    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public SessionTypeEnum getConversationTypeV1() {
        return MessageConverter.toSessionType(getConversationType());
    }

    /**
     * Only another MessageReferImpl can be equal, and all eight fields must match; another
     * V2NIMMessageRefer implementation holding the same values compares unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageReferImpl)) return false;
        MessageReferImpl that = (MessageReferImpl) o;
        return serverId == that.serverId && createTime == that.createTime && Objects.equals(senderId, that.senderId) && Objects.equals(receiverId, that.receiverId) && Objects.equals(messageClientId, that.messageClientId) && conversationType == that.conversationType && Objects.equals(conversationId, that.conversationId) && Objects.equals(sessionId, that.sessionId);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal objects get equal hash
        // codes.
        return Objects.hash(senderId, receiverId, messageClientId, serverId, conversationType, conversationId, createTime, sessionId);
    }

    /**
     * Checks only for a non-null reference with a client id, conversation type and conversation
     * id; sender, receiver, server id and time are not checked.
     */
    public static boolean isValidRefer(V2NIMMessageRefer messageRefer) {
        if (messageRefer == null) {
            return false;
        }
        if (messageRefer.getMessageClientId() == null) {
            return false;
        }
        if (messageRefer.getConversationType() == null) {
            return false;
        }
        if (messageRefer.getConversationId() == null) {
            return false;
        }
        return true;
    }


    /**
     * Builds a MessageImpl that carries only the reference fields; every other field keeps
     * whatever MessageImpl's no-argument constructor sets.
     */
    public static V2NIMMessage toV2NIMMessage(V2NIMMessageRefer v2NIMMessageRefer){
        if(v2NIMMessageRefer == null){
            return null;
        }
        MessageImpl v2NIMMessage = new MessageImpl();
        v2NIMMessage.setSenderId(v2NIMMessageRefer.getSenderId());
        v2NIMMessage.setReceiverId(v2NIMMessageRefer.getReceiverId());
        v2NIMMessage.setClientId(v2NIMMessageRefer.getMessageClientId());
        // The string id is parsed back to a long, with 0 for an empty or unparsable value.
        v2NIMMessage.setServerIdValue(NimUtils.parseLong(v2NIMMessageRefer.getMessageServerId(), 0L));
        v2NIMMessage.setConversationType(v2NIMMessageRefer.getConversationType());
        v2NIMMessage.setCreateTime(v2NIMMessageRefer.getCreateTime());

        // The session id is extracted from the conversation id, and the conversation id itself is
        // passed unchanged to setConversationIdCache.
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(v2NIMMessageRefer.getConversationId());
        v2NIMMessage.setSessionId(sessionId);
        v2NIMMessage.setConversationIdCache(v2NIMMessageRefer.getConversationId());

        return v2NIMMessage;
    }
}
