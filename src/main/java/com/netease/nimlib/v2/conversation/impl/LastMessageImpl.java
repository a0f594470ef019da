/*
 * Builds and refreshes the summary of a conversation's latest message, from either a V2 message or
 * a V1 IMMessageImpl. Each constructor and its matching update method copy the same set of fields:
 * sending state, the update flag, a message reference, type, subtype, text, attachment, extensions
 * and a resolved sender display name. The update methods reuse an existing MessageReferImpl when
 * there is one, so an instance held by a conversation is refreshed in place. toString masks
 * message content unless debug logging is on. equals compares content fields, using the
 * attachment's raw string rather than the attachment object.
 */
package com.netease.nimlib.v2.conversation.impl;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.friend.FriendAliasHelper;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.AliasManager;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.v2.message.MessageAttachmentFactory;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

import java.util.Objects;

public class LastMessageImpl implements V2NIMLastMessage {

    /**
     * Supplied by every constructor and update method; this class never derives it from the
     * message.
     */
    private V2NIMLastMessageState lastMessageState;

    private V2NIMMessageRefer messageRefer;

    private V2NIMMessageType messageType;

    private int subType;

    private V2NIMMessageSendingState sendingState;

    private String text;

    private V2NIMMessageAttachment attachment;

    /**
     * Kept in step with attachment by setAttachment. equals and hashCode compare this string
     * instead of the attachment object, so two attachments with the same raw string compare equal.
     */
    private String attachmentRaw;

    /**
     * revokeAccountId and revokeType change only through their setters; no constructor or update
     * method here fills them.
     */
    private String revokeAccountId;

    private V2NIMMessageRevokeType revokeType;

    private String serverExtension;

    private String callbackExtension;

    /**
     * Empty for notifications and for messages sent by the logged-in account; setSenderName maps
     * null to empty.
     */
    private String senderName;

    /**
     * Holds the V2 message's raw session id or the V1 message's msgFromNick; equals, hashCode and
     * toString leave it out.
     */
    private String msgFromNick;

    /**
     * Defaults to true. Constructors and updates overwrite it from the V2 message config or the V1
     * isSessionUpdate flag; equals does not compare it.
     */
    private boolean lastMessageUpdateEnabled = true;

    /**
     * Every field stays at its default until a setter is called, so senderName can be null here.
     */
    public LastMessageImpl() {
    }

    public LastMessageImpl(V2NIMLastMessageState lastMessageState) {
        this.lastMessageState = lastMessageState;
    }

    /**
     * Reads the message's config, ids and type without a null check, so a non-null message is
     * required.
     */
    public LastMessageImpl(V2NIMLastMessageState lastMessageState, V2NIMMessage message) {
        this(lastMessageState);
        // A MessageImpl carries a direction, so its sending state is kept only when it is
        // outgoing. Any other V2NIMMessage counts as outgoing when its sender is the logged-in
        // account. Otherwise sendingState stays null.
        if (message instanceof MessageImpl) {
            MessageImpl messageImpl = (MessageImpl) message;
            setMsgFromNick(messageImpl.getRawSessionId());
            if (messageImpl.getDirect() == MsgDirectionEnum.Out) {
                setSendingState(message.getSendingState());
            }
        } else if (Objects.equals(message.getSenderId(), AccountInfo.getAccount())) {
            setSendingState(message.getSendingState());
        }
        setLastMessageUpdateEnabled(message.getMessageConfig().isLastMessageUpdateEnabled());
        // The server id is parsed as a long, giving 0 when it cannot be parsed, and the session id
        // is the target id taken from the conversation id.
        MessageReferImpl messageRefer = new MessageReferImpl(message.getSenderId(), message.getReceiverId(), message.getMessageClientId(),
                NimUtils.parseLong(message.getMessageServerId(), 0L), message.getConversationType(),
                V2NIMConversationIdUtil.conversationTargetId(message.getConversationId()), message.getCreateTime());
        setMessageRefer(messageRefer);
        setMessageType(message.getMessageType());
        setSubType(message.getSubType());
        setText(message.getText());
        setAttachment(message.getAttachment());
        setServerExtension(message.getServerExtension());
        setCallbackExtension(message.getCallbackExtension());
        // Notifications and the account's own messages get an empty name. Others try the friend
        // alias first, then the nickname AliasManager holds for that session, then the raw session
        // id. A V2 message that is not a MessageImpl skips the last step, so its name may end up
        // empty.
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            setSenderName("");
        } else if (!Objects.equals(AccountInfo.getAccount(), messageRefer.getSenderId())) {
            String senderName = FriendAliasHelper.getAlias(messageRefer.getSenderId());
            if (TextUtils.isEmpty(senderName)) {
                senderName = AliasManager.getInstance().getNickname(messageRefer.getSessionId(),
                        messageRefer.getConversationTypeV1(), messageRefer.getSenderId());
            }
            if (TextUtils.isEmpty(senderName)) {
                if (message instanceof MessageImpl) {
                    senderName = ((MessageImpl) message).getRawSessionId();
                }
            }
            setSenderName(senderName);
        } else {
            setSenderName("");
        }
    }

    /**
     * Sending state comes from the V1 status mapped by toSendingState and is set only for outgoing
     * messages.
     */
    public LastMessageImpl(V2NIMLastMessageState lastMessageState, IMMessageImpl message) {
        this(lastMessageState);
        setMsgFromNick(message.getMsgFromNick());
        if (message.getDirect() == MsgDirectionEnum.Out) {
            setSendingState(toSendingState(message));
        }
        // The V1 session-update flag is stored as the last-message update flag.
        setLastMessageUpdateEnabled(message.isSessionUpdate());
        // Uses the V1 numeric server id directly and converts the V1 session type to a V2
        // conversation type.
        MessageReferImpl messageRefer = new MessageReferImpl(message.getSenderId(), message.getReceiverId(), message.getMessageClientId(),
                message.getServerId(), V2NIMConversationIdUtil.conversationType(message.getSessionType()),
                message.getSessionId(), message.getCreateTime());
        setMessageRefer(messageRefer);
        // 消息类型
        V2NIMMessageType messageType = V2NIMMessageType.typeOfValue(message.getMessageTypeV1().getValue());
        // The V2 type is looked up by the V1 type's numeric value, which relies on both enums
        // using the same numbers. The attachment is then rebuilt by MessageAttachmentFactory from
        // that type, the subtype and the raw attach string.
        setMessageType(messageType);
        // 子类型
        setSubType(message.getSubtype());
        // 文本
        setText(message.getText());
        // 附件
        setAttachment(MessageAttachmentFactory.getInstance().createAttachment(messageType, message.getSubtype(), message.getAttachStr()));
        // 扩展字段
        setServerExtension(message.getRemoteExtensionStr());
        setCallbackExtension(message.getCallbackExtension());
        if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            setSenderName("");
        } else if (!Objects.equals(AccountInfo.getAccount(), messageRefer.getSenderId())) {
            String senderName = FriendAliasHelper.getAlias(messageRefer.getSenderId());
            if (TextUtils.isEmpty(senderName)) {
                senderName = AliasManager.getInstance().getNickname(messageRefer.getSessionId(),
                        messageRefer.getConversationTypeV1(), messageRefer.getSenderId());
            }
            // The final fallback here is the V1 msgFromNick, whereas the V2 path falls back to the
            // raw session id.
            if (TextUtils.isEmpty(senderName)) {
                senderName = message.getMsgFromNick();
            }
            setSenderName(senderName);
        } else {
            setSenderName("");
        }
    }

    //update

    public void updateWithMessage(V2NIMLastMessageState lastMessageState, V2NIMMessage message) {
        // Refreshes this instance from a V2 message. It follows the same steps as the V2
        // constructor, with two additions: it clears the old state first and it reuses the
        // existing reference.
        this.lastMessageState = lastMessageState;
        // Clears sending state first, so an incoming message does not keep the state left by an
        // earlier outgoing one.
        setSendingState(null);
        if (message instanceof MessageImpl) {
            MessageImpl messageImpl = (MessageImpl) message;
            setMsgFromNick(messageImpl.getRawSessionId());
            if (messageImpl.getDirect() == MsgDirectionEnum.Out) {
                setSendingState(message.getSendingState());
            }
        } else if (Objects.equals(message.getSenderId(), AccountInfo.getAccount())) {
            setSendingState(message.getSendingState());
        }
        setLastMessageUpdateEnabled(message.getMessageConfig().isLastMessageUpdateEnabled());
        MessageReferImpl messageReferImpl;
        // Refills the existing reference, so any holder of that object sees the new values. A new
        // reference is built only when there is none or it is another type.
        if (messageRefer instanceof MessageReferImpl) {
            messageReferImpl = (MessageReferImpl) messageRefer;
            messageReferImpl.fillFromV2Message(message);
        } else {
            messageReferImpl = new MessageReferImpl(message.getSenderId(), message.getReceiverId(), message.getMessageClientId(),
                    NimUtils.parseLong(message.getMessageServerId(), 0L), message.getConversationType(),
                    V2NIMConversationIdUtil.conversationTargetId(message.getConversationId()), message.getCreateTime());
        }
        setMessageRefer(messageReferImpl);
        setMessageType(message.getMessageType());
        setSubType(message.getSubType());
        setText(message.getText());
        setAttachment(message.getAttachment());
        setServerExtension(message.getServerExtension());
        setCallbackExtension(message.getCallbackExtension());
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            setSenderName("");
        } else if (!Objects.equals(AccountInfo.getAccount(), messageReferImpl.getSenderId())) {
            String senderName = FriendAliasHelper.getAlias(messageReferImpl.getSenderId());
            if (TextUtils.isEmpty(senderName)) {
                senderName = AliasManager.getInstance().getNickname(messageReferImpl.getSessionId(),
                        messageReferImpl.getConversationTypeV1(), messageReferImpl.getSenderId());
            }
            if (TextUtils.isEmpty(senderName)) {
                if (message instanceof MessageImpl) {
                    senderName = ((MessageImpl) message).getRawSessionId();
                }
            }
            setSenderName(senderName);
        } else {
            setSenderName("");
        }
    }

    public void updateWithMessageImpl(V2NIMLastMessageState lastMessageState, IMMessageImpl message) {
        // V1 counterpart of updateWithMessage. It performs the same state reset, reference reuse
        // and name resolution, but reads the V1 fields.
        this.lastMessageState = lastMessageState;
        setSendingState(null);
        setMsgFromNick(message.getMsgFromNick());
        if (message.getDirect() == MsgDirectionEnum.Out) {
            setSendingState(toSendingState(message));
        }
        setLastMessageUpdateEnabled(message.isSessionUpdate());
        MessageReferImpl messageReferImpl;
        // fillFromV1Message refreshes the shared reference object instead of replacing it.
        if (messageRefer instanceof MessageReferImpl) {
            messageReferImpl = (MessageReferImpl) messageRefer;
            messageReferImpl.fillFromV1Message(message);
        } else {
            messageReferImpl = new MessageReferImpl(message.getSenderId(), message.getReceiverId(), message.getMessageClientId(),
                    message.getServerId(), V2NIMConversationIdUtil.conversationType(message.getSessionType()),
                    message.getSessionId(), message.getCreateTime());
        }
        setMessageRefer(messageReferImpl);
        // 消息类型
        V2NIMMessageType messageType = V2NIMMessageType.typeOfValue(message.getMessageTypeV1().getValue());
        // The attachment is rebuilt from the raw attach string on every update rather than reused.
        setMessageType(messageType);
        // 子类型
        setSubType(message.getSubtype());
        // 文本
        setText(message.getText());
        // 附件
        setAttachment(MessageAttachmentFactory.getInstance().createAttachment(messageType, message.getSubtype(), message.getAttachStr()));
        // 扩展字段
        setServerExtension(message.getRemoteExtensionStr());
        setCallbackExtension(message.getCallbackExtension());
        if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION) {
            setSenderName("");
        } else if (!Objects.equals(AccountInfo.getAccount(), messageReferImpl.getSenderId())) {
            String senderName = FriendAliasHelper.getAlias(messageReferImpl.getSenderId());
            if (TextUtils.isEmpty(senderName)) {
                senderName = AliasManager.getInstance().getNickname(messageReferImpl.getSessionId(),
                        messageReferImpl.getConversationTypeV1(), messageReferImpl.getSenderId());
            }
            if (TextUtils.isEmpty(senderName)) {
                senderName = message.getMsgFromNick();
            }
            setSenderName(senderName);
        } else {
            setSenderName("");
        }
    }

    @Override
    public V2NIMLastMessageState getLastMessageState() {
        return lastMessageState;
    }

    @Override
    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    @Override
    public V2NIMMessageType getMessageType() {
        return messageType;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    @Override
    public V2NIMMessageSendingState getSendingState() {
        return sendingState;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getRevokeAccountId() {
        return revokeAccountId;
    }

    @Override
    public V2NIMMessageRevokeType getRevokeType() {
        return revokeType;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    public void setLastMessageState(V2NIMLastMessageState lastMessageState) {
        this.lastMessageState = lastMessageState;
    }

    public void setMessageRefer(V2NIMMessageRefer messageRefer) {
        this.messageRefer = messageRefer;
    }

    public void setMessageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setSendingState(V2NIMMessageSendingState sendingState) {
        this.sendingState = sendingState;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A null attachment also clears attachmentRaw, so equality never depends on a stale raw
     * string.
     */
    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
        this.attachmentRaw = attachment == null ? null : attachment.getRaw();
    }

    public void setRevokeAccountId(String revokeAccountId) {
        this.revokeAccountId = revokeAccountId;
    }

    public void setRevokeType(V2NIMMessageRevokeType revokeType) {
        this.revokeType = revokeType;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setCallbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
    }

    public boolean isLastMessageUpdateEnabled2() {
        return lastMessageUpdateEnabled;
    }

    public void setLastMessageUpdateEnabled(boolean lastMessageUpdateEnabled) {
        this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
    }

    /**
     * Every message-based constructor and update method calls this, so such instances never return
     * a null sender name.
     */
    public void setSenderName(String senderName) {
        if (senderName == null) {
            this.senderName = "";
        } else {
            this.senderName = senderName;
        }
    }

    public String getMsgFromNick() {
        return msgFromNick;
    }

    public void setMsgFromNick(String msgFromNick) {
        this.msgFromNick = msgFromNick;
    }

    @Override
    public String toString() {
        // With debug logging on, every field is printed. Otherwise text and sender name go through
        // PrivacyUtil.mask, and the attachment and both extensions print as asterisks.
        if (Logger.isDebugLogEnabled()) {
            return "V2NIMLastMessage{" +
                    "lastMessageState=" + lastMessageState +
                    ", messageRefer=" + messageRefer +
                    ", messageType=" + messageType +
                    ", subType=" + subType +
                    ", sendingState=" + sendingState +
                    ", text='" + text + '\'' +
                    ", attachment=" + attachment +
                    ", revokeAccountId='" + revokeAccountId + '\'' +
                    ", revokeType=" + revokeType +
                    ", serverExtension='" + serverExtension + '\'' +
                    ", callbackExtension='" + callbackExtension + '\'' +
                    ", senderName='" + senderName + '\'' +
                    '}';
        } else {
            return "V2NIMLastMessage{" +
                    "lastMessageState=" + lastMessageState +
                    ", messageRefer=" + messageRefer +
                    ", messageType=" + messageType +
                    ", subType=" + subType +
                    ", sendingState=" + sendingState +
                    ", text='" + PrivacyUtil.mask(text) + '\'' +
                    ", attachment=******" +
                    ", revokeAccountId='" + revokeAccountId + '\'' +
                    ", revokeType=" + revokeType +
                    ", serverExtension='******'" +
                    ", callbackExtension='******'" +
                    ", senderName='" + PrivacyUtil.mask(senderName) + '\'' +
                    '}';
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LastMessageImpl)) {
            return false;
        }
        LastMessageImpl that = (LastMessageImpl) o;
        // msgFromNick and lastMessageUpdateEnabled are not compared, so two summaries that differ
        // only in those fields are equal.
        return subType == that.subType &&
                lastMessageState == that.lastMessageState &&
                Objects.equals(messageRefer, that.messageRefer) &&
                messageType == that.messageType &&
                sendingState == that.sendingState &&
                Objects.equals(text, that.text) &&
                Objects.equals(attachmentRaw, that.attachmentRaw) &&
                Objects.equals(revokeAccountId, that.revokeAccountId) &&
                revokeType == that.revokeType &&
                Objects.equals(serverExtension, that.serverExtension) &&
                Objects.equals(callbackExtension, that.callbackExtension) &&
                Objects.equals(senderName, that.senderName);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields equals compares (senderName is left out), so equal objects
        // still get equal hashes.
        return Objects.hash(lastMessageState, messageRefer, messageType, subType,
                sendingState, text, attachmentRaw, revokeAccountId, revokeType,
                serverExtension, callbackExtension);
    }

    /**
     * Maps success to SUCCEEDED, sending to SENDING and fail to FAILED. A null status or any other
     * status gives UNKNOWN.
     */
    private static V2NIMMessageSendingState toSendingState(IMMessageImpl message) {
        MsgStatusEnum statusEnum = message.getStatus();
        if (statusEnum == null) {
            return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;
        }
        switch (statusEnum) {
            case success:
                return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED;
            case sending:
                return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING;
            case fail:
                return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED;
            default:
                return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;
        }
    }
}
