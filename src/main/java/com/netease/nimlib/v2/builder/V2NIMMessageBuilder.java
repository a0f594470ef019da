/*
 * Assembles a MessageImpl from values gathered by chained setters and returns it as V2NIMMessage.
 * Most fields are copied straight across in build, but several are derived there. The session id
 * and block-list flag come from the conversation id and type, and the direction comes from
 * comparing the sender with the logged-in account. The older attachment and message status enums
 * are mapped from the V2 upload and sending states. Because build reads the current account and
 * AliasManager's block list, the same builder can yield different messages depending on when it
 * runs. Nothing is validated before build.
 */
package com.netease.nimlib.v2.builder;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageStreamConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.AliasManager;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageStatusImpl;

public class V2NIMMessageBuilder {

    /**
     * Defaults to -1, so a message built without calling messageId() carries -1 as its id.
     */
    private long messageId = -1;

    private String messageClientId;

    private long messageServerId;

    private long createTime;

    private String senderId;

    private V2NIMConversationType conversationType;

    private String conversationId;

    private String receiverId;

    /**
     * Stays 0 unless messageSource() is called.
     */
    private int messageSource = 0;

    private V2NIMMessageType messageType;

    private int subType;

    private String text;

    private V2NIMMessageAttachment attachment;

    private String serverExtension;

    private String localExtension;

    private String callbackExtension;

    private V2NIMMessageConfig messageConfig;

    private V2NIMMessagePushConfig pushConfig;

    private V2NIMMessageRouteConfig routeConfig;

    private V2NIMMessageAntispamConfig antispamConfig;

    private V2NIMMessageRobotConfig robotConfig;

    private V2NIMMessageRefer threadRoot;

    private V2NIMMessageRefer threadReply;

    /**
     * Holds the error code and receipt flag from messageStatus(). When no sendingState was given,
     * build also reads it to decide the send status.
     */
    private MessageStatusImpl messageStatus;

    /**
     * build uses this only in a log line that compares it with the built message's own isSelf().
     */
    private boolean isSelf;

    private V2NIMMessageAttachmentUploadState attachmentUploadState;

    private V2NIMMessageSendingState sendingState;

    private V2NIMMessageAIConfig aiConfig;

    private V2NIMMessageStreamConfig streamConfig;

    private long modifyTime;

    private String modifyAccountId;

    private int fromClientType;

    /**
     * Boxed so build can tell "never set" (null) apart from a real code of 0; only a set value is
     * applied to the message.
     */
    private Integer aiErrorCode;

    private long quickCommentUpdateTime;

    private V2NIMMessageBuilder() {
    }

    public static V2NIMMessageBuilder builder() {
        return new V2NIMMessageBuilder();
    }

    public V2NIMMessageBuilder messageId(long messageId) {
        this.messageId = messageId;
        return this;
    }

    public V2NIMMessageBuilder messageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
        return this;
    }

    /**
     * The server id arrives as a String and is parsed with NimUtils.parseLong, with 0L given as
     * the default value, and is stored as a long.
     */
    public V2NIMMessageBuilder messageServerId(String messageServerId) {
        this.messageServerId = NimUtils.parseLong(messageServerId, 0L);
        return this;
    }

    public V2NIMMessageBuilder createTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public V2NIMMessageBuilder senderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public V2NIMMessageBuilder conversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
        return this;
    }

    public V2NIMMessageBuilder receiverId(String receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public V2NIMMessageBuilder messageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
        return this;
    }

    public V2NIMMessageBuilder subType(int subType) {
        this.subType = subType;
        return this;
    }

    public V2NIMMessageBuilder text(String text) {
        this.text = text;
        return this;
    }

    public V2NIMMessageBuilder attachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
        return this;
    }

    public V2NIMMessageBuilder serverExtension(String serverExtension) {
        this.serverExtension = serverExtension;
        return this;
    }

    public V2NIMMessageBuilder localExtension(String localExtension) {
        this.localExtension = localExtension;
        return this;
    }

    public V2NIMMessageBuilder callbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
        return this;
    }

    public V2NIMMessageBuilder messageConfig(V2NIMMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
        return this;
    }

    public V2NIMMessageBuilder pushConfig(V2NIMMessagePushConfig pushConfig) {
        this.pushConfig = pushConfig;
        return this;
    }

    public V2NIMMessageBuilder routeConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
        return this;
    }

    public V2NIMMessageBuilder antispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
        return this;
    }

    public V2NIMMessageBuilder robotConfig(V2NIMMessageRobotConfig robotConfig) {
        this.robotConfig = robotConfig;
        return this;
    }

    public V2NIMMessageBuilder threadRoot(V2NIMMessageRefer threadRoot) {
        this.threadRoot = threadRoot;
        return this;
    }

    public V2NIMMessageBuilder threadReply(V2NIMMessageRefer threadReply) {
        this.threadReply = threadReply;
        return this;
    }

    /**
     * Each call replaces any earlier status with a fresh MessageStatusImpl, so only the last
     * call's error code and receipt flag are kept.
     */
    public V2NIMMessageBuilder messageStatus(int statusCode, boolean hasReceiptSent) {
        this.messageStatus = new MessageStatusImpl();
        this.messageStatus.setErrorCode(statusCode);
        this.messageStatus.setReadReceiptSent(hasReceiptSent);
        return this;
    }

    /**
     * This is the full conversation id. build caches it on the message and also extracts its
     * target part to use as the session id.
     */
    public V2NIMMessageBuilder conversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public V2NIMMessageBuilder isSelf(boolean isSelf) {
        this.isSelf = isSelf;
        return this;
    }

    public V2NIMMessageBuilder attachmentUploadState(V2NIMMessageAttachmentUploadState state) {
        this.attachmentUploadState = state;
        return this;
    }

    public V2NIMMessageBuilder sendingState(V2NIMMessageSendingState sendingState) {
        this.sendingState = sendingState;
        return this;
    }

    public V2NIMMessageBuilder aiConfig(V2NIMMessageAIConfig aiConfig) {
        this.aiConfig = aiConfig;
        return this;
    }

    public V2NIMMessageBuilder streamConfig(V2NIMMessageStreamConfig streamConfig) {
        this.streamConfig = streamConfig;
        return this;
    }

    public V2NIMMessageBuilder modifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
        return this;
    }

    public V2NIMMessageBuilder modifyAccountId(String modifyAccountId) {
        this.modifyAccountId = modifyAccountId;
        return this;
    }

    public V2NIMMessageBuilder messageSource(int messageSource) {
        this.messageSource = messageSource;
        return this;
    }

    public V2NIMMessageBuilder fromClientType(int fromClientType) {
        this.fromClientType = fromClientType;
        return this;
    }

    public V2NIMMessageBuilder aiErrorCode(int aiErrorCode) {
        this.aiErrorCode = aiErrorCode;
        return this;
    }

    public V2NIMMessageBuilder quickCommentUpdateTime(long quickCommentUpdateTime) {
        this.quickCommentUpdateTime = quickCommentUpdateTime;
        return this;
    }

    /**
     * Each call creates a separate MessageImpl, copies the builder's fields onto it and derives
     * the remaining ones from them.
     */
    public V2NIMMessage build() {
        MessageImpl message = new MessageImpl();
        message.setMessageId(messageId);
        message.setClientId(messageClientId);
        message.setServerIdValue(messageServerId);
        message.setCreateTime(createTime);
        message.setSenderId(senderId);
        message.setConversationType(conversationType);
        message.setConversationIdCache(conversationId);
        // The session id is the target part of the conversation id. Together with the V1 session
        // type mapped from conversationType, it keys the block-list lookup below, so both must be
        // computed before that call.
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        SessionTypeEnum sessionType = V2NIMConversationIdUtil.sessionTypeV1(conversationType);
        message.setSessionId(sessionId);
        // Asks AliasManager whether the sender is in the block list for this session and stores
        // the answer on the message at build time.
        message.setAccountInBlockList(AliasManager.getInstance().isAccountInBlockList(sessionId, sessionType, senderId));
        message.setReceiverId(receiverId);
        message.setMessageType(messageType);
        message.setSubType(subType);
        message.setText(text);
        message.setAttachment(attachment);
        message.setServerExtension(serverExtension);
        message.setLocalExtension(localExtension);
        message.setCallbackExtension(callbackExtension);
        message.setMessageConfig(messageConfig);
        message.setPushConfig(pushConfig);
        message.setRouteConfig(routeConfig);
        message.setAntispamConfig(antispamConfig);
        message.setRobotConfig(robotConfig);
        message.setThreadRoot(threadRoot);
        message.setThreadReply(threadReply);
        message.setStatusInfo(messageStatus);
        // TextUtils.equals treats two nulls as equal, so a missing account and a missing sender
        // give Out. For example, account "a" with sender "a" gives Out, and sender "b" gives In.
        message.setDirect(TextUtils.equals(AccountInfo.getAccount(), senderId) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        // Maps the V2 upload state to the older enum: uploading becomes transferring, succeeded
        // becomes transferred and failed becomes fail. A null or any other state leaves def.
        AttachStatusEnum attachmentStatus = AttachStatusEnum.def;
        if (attachmentUploadState != null) {
            switch (attachmentUploadState) {
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING:
                    attachmentStatus = AttachStatusEnum.transferring;
                    break;
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED:
                    attachmentStatus = AttachStatusEnum.transferred;
                    break;
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED:
                    attachmentStatus = AttachStatusEnum.fail;
                    break;
                default:
                    break;
            }
        }
        message.setAttachStatus(attachmentStatus);
        // An explicit sending state wins; otherwise a non-success error code marks the message as failed
        MsgStatusEnum messageStatus = MsgStatusEnum.success;
        // For example, FAILED gives fail even when the status error code is success, and SENDING
        // gives sending. Any other explicit state keeps success, and the error code is then
        // ignored.
        if (sendingState != null) {
            switch (this.sendingState) {
                case V2NIM_MESSAGE_SENDING_STATE_FAILED:
                    messageStatus = MsgStatusEnum.fail;
                    break;
                case V2NIM_MESSAGE_SENDING_STATE_SENDING:
                    messageStatus = MsgStatusEnum.sending;
                    break;
                default:
                    break;
            }
        } else if (this.messageStatus != null) {
            // The local messageStatus shadows the field of the same name, which is why the field
            // is read through this. With no sending state, any error code other than the success
            // code yields fail. With neither a state nor a status, the message stays success.
            if (V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode() != this.messageStatus.getErrorCode()) {
                messageStatus = MsgStatusEnum.fail;
            }
        }
        message.setStatus(messageStatus);
        message.setAIConfig(aiConfig);
        message.setStreamConfig(streamConfig);
        message.setModifyTime(modifyTime);
        message.setModifyAccountId(modifyAccountId);
        message.setMessageSource(messageSource);
        message.setFromClientType(fromClientType);
        // Skipped when aiErrorCode() was never called, so the message keeps MessageImpl's own
        // value.
        if (aiErrorCode != null) {
            message.setAiErrorCode(aiErrorCode);
        }
        message.setQuickCommentUpdateTime(quickCommentUpdateTime);
        // Logs only whether the builder's isSelf flag matches the value the built message reports.
        Logger.log("build message isSelf = " + (this.isSelf == message.isSelf()));
        return message;
    }
}
