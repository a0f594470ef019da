/*
 * Mutable message model that holds a message's identity, conversation, content, per-message
 * configs and AI fields, and derives legacy-facing values from them. The config getters substitute
 * builder defaults for configs that are absent, so flags such as push, unread and read receipt
 * read through defaults when nothing was set. Error state lives in one shared MessageStatusImpl,
 * and the block-list, error-code and AI error setters all write into it, creating it first if it
 * is null. Two values are computed on demand. The conversation id is derived from the session id
 * and then cached. The sending state is read from MessageSendingStateCache by client id, with the
 * stored status as the fallback.
 */
package com.netease.nimlib.v2.message.impl;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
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
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageTargetConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIConfigParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.session.TimeConsumingStats;
import com.netease.nimlib.v2.database.MessageSendingStateCache;
import com.netease.nimlib.v2.message.converter.MessageState;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Implements the V2 message interface together with the receipt and refer views. Many legacy
 * getters, such as getV1Direct, getServerIdV1 and getLocalExtensionStr, only forward to the V2
 * fields, so both views read the same state.
 */
public class MessageImpl extends MessageState implements V2NIMMessage, ReceiptMessage, LegacyMessageRefer {
    /**
     * 消息状态相关信息
     */
    private MessageStatusImpl statusInfo = new MessageStatusImpl();
    /**
     * 消息方向
     */
    private MsgDirectionEnum direction;
    /**
     * 端类型
     */
    private int fromClientType = 1;
    /**
     * 消息索引Id
     */
    private long messageId = -1;
    /**
     * 消息Id
     */
    private String clientId;
    /**
     * 服务端消息ID
     */
    private long serverId;
    /**
     * 消息创建时间, ms
     */
    private long createTime;
    /**
     * 发送者帐号
     */
    private String senderId;
    /**
     * 会话类型
     */
    private V2NIMConversationType conversationType;
    /**
     * 会话的接收者, 可能是群组，也可能是个人
     */
    private String receiverId;
    /**
     * 消息类型
     */
    private V2NIMMessageType messageType;
    /**
     * 消息子类型
     */
    private int subType;
    /**
     * 消息内容
     */
    private String text;
    /**
     * 消息附件
     */
    private V2NIMMessageAttachment attachment;
    /**
     * 服务器扩展
     */
    private String serverExtension;
    /**
     * 本地扩展
     */
    private String localExtension;
    /**
     * 回调扩展
     */
    private String callbackExtension;
    /**
     * 消息配置
     */
    private V2NIMMessageConfig messageConfig;
    /**
     * 推送配置
     */
    private V2NIMMessagePushConfig pushConfig;
    /**
     * 路由配置
     */
    private V2NIMMessageRouteConfig routeConfig;
    /**
     * 反垃圾配置
     */
    private V2NIMMessageAntispamConfig antispamConfig;
    /**
     * 机器人配置
     */
    private V2NIMMessageRobotConfig robotConfig;

    /**
     * 子区根消息引用信息
     */
    private V2NIMMessageRefer threadRoot;
    /**
     * 子区回复消息引用信息
     */
    private V2NIMMessageRefer threadReply;

    /**
     * 本地会话Id缓存
     */
    private String conversationIdCache;

    /**
     * 耗时统计信息
     */
    private TimeConsumingStats timeConsumingStatistics;

    /** AI 消息 配置 */
    private V2NIMMessageAIConfig aiConfig;

    /** AI message streaming 配置 */
    private V2NIMMessageStreamConfig streamConfig;

    /** 最后修改时间 */
    private long modifyTime;

    /** 最后修改人的ID。 */
    private String modifyAccountId;

    /** AI 消息错误码 */
    private Integer aiErrorCode;

    /** 消息来源 */
    private int messageSource = 0;

    /** AI接口透传入参*/
    private V2NIMMessageAIConfigParams aiConfigParams;

    /** 消息接收人配置 */
    private V2NIMMessageTargetConfig targetConfig;


    /**
     * Returns the live status object, not a copy, so a caller that changes its error code or
     * receipt flag changes this message.
     */
    @Override
    public V2NIMMessageStatus getMessageStatus() {
        return getStatusInfo();
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direction;
    }

    public void setDirect(MsgDirectionEnum direction) {
        this.direction = direction;
    }

    /**
     * Starts at 1 until setFromClientType assigns another value.
     */
    public int getFromClientType() {
        return fromClientType;
    }

    public void setFromClientType(int fromClientType) {
        this.fromClientType = fromClientType;
    }

    @Override
    public MsgDirectionEnum getV1Direct() {
        return getDirect();
    }

    @Override
    public int getV1FromClientType() {
        return getFromClientType();
    }

    /**
     * Starts at -1 until setMessageId assigns an index.
     */
    @Override
    public long getMessageId() {
        return messageId;
    }

    @Override
    public MsgStatusEnum getV1Status() {
        return getStatus();
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getMessageClientId() {
        return clientId;
    }

    @Override
    public String getMessageServerId() {
        // A server id of 0 is treated as absent and becomes an empty string. For example, 0 gives
        // "" and 123456 gives "123456".
        return serverId == 0 ? "" : String.valueOf(serverId);
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getServerIdString() {
        return getMessageServerId();
    }

    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public V2NIMConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public String getReceiverId() {
        return receiverId;
    }

    /**
     * Passing true records the block-list error through setErrorCodeOfMessageStatus. Passing false
     * resets the code to success only when the current code is a block-list code, so any other
     * error code is kept.
     */
    public void setAccountInBlockList(boolean accountInBlockList) {
        if (accountInBlockList) {
            setErrorCodeOfMessageStatus(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode());
        } else {
            if (statusInfo == null) {
                statusInfo = new MessageStatusImpl();
            }
            if (isBlockListErrorCode(statusInfo.getErrorCode())) {
                statusInfo.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode());
            }
        }
    }

    public boolean isAccountInBlockList() {
        if (statusInfo == null) {
            return false;
        }
        return isBlockListErrorCode(statusInfo.getErrorCode());
    }

    /**
     * Accepts both the V2 block-list code and a raw 7101. A 7101 written straight onto the status
     * object, bypassing the mapping in setErrorCodeOfMessageStatus, is therefore still recognised.
     */
    private boolean isBlockListErrorCode(int errorCode) {
        return errorCode == V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode()
                || errorCode == 7101;
    }

    /**
     * Creates the status object when it is missing, so the receipt flag is never dropped.
     */
    public void setReadReceiptSent(boolean readReceiptSent) {
        if (statusInfo == null) {
            statusInfo = new MessageStatusImpl();
        }
        statusInfo.setReadReceiptSent(readReceiptSent);
    }

    /**
     * Legacy time setter that writes createTime, so getCreateTime and both message keys see the
     * new value.
     */
    @Override
    public void setTime(long t) {
        setCreateTime(t);
    }

    /**
     * Delegates to setServerIdValue. Both write the single field read by getServerId,
     * getServerIdV1 and getMessageServerId.
     */
    @Override
    public void setServerId(long serverId) {
        setServerIdValue(serverId);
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
    public String getText() {
        return text;
    }

    /**
     * Returns "" when no push content is set. For team, super-team and QChat conversations with
     * push nick enabled, the nick is prefixed with a colon and space. For example, nick "Ann" and
     * content "hi" give "Ann: hi", while a P2P message gives "hi".
     */
    @Override
    public String getPushContent(String nick) {
        if (getPushConfig() == null) {
            return "";
        }
        String pushContent = getPushConfig().getPushContent();
        if (TextUtils.isEmpty(pushContent)) {
            return "";
        }
        if ((getConversationTypeV1() == SessionTypeEnum.Team
                || getConversationTypeV1() == SessionTypeEnum.SUPER_TEAM
                || getConversationTypeV1() == SessionTypeEnum.QChat)
                && getPushConfig().isPushNickEnabled()) {
            pushContent = nick + ": " + pushContent;
        }
        return pushContent;
    }

    @Override
    public boolean isPushNickEnable() {
        return getPushConfig() == null || getPushConfig().isPushNickEnabled();
    }

    /**
     * Reads the environment through getRouteConfig, so with no stored route config it comes from a
     * builder-default config.
     */
    @Override
    public String getEnv() {
        if (getRouteConfig() != null) {
            return getRouteConfig().getRouteEnvironment();
        }
        return null;
    }

    @Override
    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String getLocalExtension() {
        return localExtension;
    }

    @Override
    public String getLocalExtensionStr() {
        return getLocalExtension();
    }

    /**
     * Returns getStoredSessionId as is. Unlike getConversationId, it never builds or saves a
     * session id.
     */
    public String getRawSessionId() {
        return getStoredSessionId();
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    /**
     * Several config getters here return a freshly built default when their field is null. That
     * default is not stored, so changes made to it are lost and the field stays null.
     */
    @Override
    public V2NIMMessageConfig getMessageConfig() {
        return messageConfig == null ? V2NIMMessageConfig.V2NIMMessageConfigBuilder.builder().build() : messageConfig;
    }

    @Override
    public V2NIMMessagePushConfig getPushConfig() {
        return pushConfig == null ? V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder.builder().build() : pushConfig;
    }

    @Override
    public V2NIMMessageRouteConfig getRouteConfig() {
        return routeConfig == null ? V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder.builder().build() : routeConfig;
    }

    /**
     * 路由抄送是否开启；没有路由配置时按默认配置
     */
    public boolean isRouteEnabled() {
        return getRouteConfig().isRouteEnabled();
    }

    @Override
    public V2NIMMessageAntispamConfig getAntispamConfig() {
        return antispamConfig == null ? V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder.builder().build() : antispamConfig;
    }

    /**
     * Unlike the message, push, route and antispam config getters, this one returns null when
     * nothing was set.
     */
    @Override
    public V2NIMMessageRobotConfig getRobotConfig() {
        return robotConfig;
    }

    @Override
    public V2NIMMessageRefer getThreadRoot() {
        return threadRoot;
    }

    @Override
    public V2NIMMessageRefer getThreadReply() {
        return threadReply;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Setting 0 makes getMessageServerId return an empty string.
     */
    public void setServerIdValue(long serverId) {
        this.serverId = serverId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Changing the conversation type or receiver after getConversationId has run does not refresh
     * the cached id. Call setConversationIdCache(null) to force a recomputation.
     */
    public void setConversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setMessageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public void setLocalExtension(String localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public void setCallbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
    }

    public void setMessageConfig(V2NIMMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
    }

    public void setPushConfig(V2NIMMessagePushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public void setRouteConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    public void setAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public void setRobotConfig(V2NIMMessageRobotConfig robotConfig) {
        this.robotConfig = robotConfig;
    }

    public void setThreadRoot(V2NIMMessageRefer threadRoot) {
        this.threadRoot = threadRoot;
    }

    public void setThreadReply(V2NIMMessageRefer threadReply) {
        this.threadReply = threadReply;
    }

    public MessageStatusImpl getStatusInfo() {
        return statusInfo;
    }

    /**
     * Replaces null with a new instance, so after this setter the status object is never null.
     */
    public void setStatusInfo(MessageStatusImpl statusInfo) {
        this.statusInfo = statusInfo == null ? new MessageStatusImpl() : statusInfo;
    }

    /**
     ** 黑名单返回的ErrorCode是1
     */
    @Override
    public void setErrorCodeOfMessageStatus(int errorCode) {
        // Raw codes are normalised before storing. 0 becomes the V2 success code, and both 1 and
        // 7101 become the V2 block-list code. Any other value is stored unchanged.
        switch (errorCode) {
            case 0:
                errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();
                break;
            case 1:
                errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode();
                break;
            case 7101:
                errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode();
                break;
            default:
                break;
        }
        // Created here because the true branch of setAccountInBlockList reaches this method
        // without creating the status itself.
        if (statusInfo == null) {
            statusInfo = new MessageStatusImpl();
        }
        statusInfo.setErrorCode(errorCode);
    }

    /**
     * With no message config this returns true without building a default, unlike the flag methods
     * that read through getMessageConfig.
     */
    @Override
    public boolean isSessionUpdate() {
        if (messageConfig == null) {
            return true;
        }
        return messageConfig.isLastMessageUpdateEnabled();
    }

    /**
     * Overrides the computed conversation id. While the value is non-null, getConversationId
     * returns it unchanged; passing null forces a recomputation on the next call.
     */
    public void setConversationIdCache(String conversationIdCache) {
        this.conversationIdCache = conversationIdCache;
    }

    @Override
    public String getConversationId() {
        // Once computed, the id is cached and returned even if the conversation type, sender or
        // receiver change later, until setConversationIdCache resets it.
        if (conversationIdCache != null) {
            return conversationIdCache;
        }

        // 使用SessionId生成v2conversationId
        String sessionId = getSessionId();
        // A generated session id is saved with setSessionId, so later reads of the session id
        // return the same value. The current account from AccountInfo is one of its inputs.
        if (sessionId == null) {
            // 没有sessionId时，根据会话类型、发送者、接收者和当前帐号生成并保存
            sessionId = buildSessionId(getConversationType(), getSenderId(), getReceiverId(), AccountInfo.getAccount());
            setSessionId(sessionId);
        }
        conversationIdCache = V2NIMConversationIdUtil.conversationId(sessionId, getConversationType());
        return conversationIdCache;
    }

    /**
     * Compares the sender with the current account. TextUtils.equals treats two nulls as equal, so
     * a message with no sender counts as self when no account is set.
     */
    @Override
    public boolean isSelf() {
        return TextUtils.equals(getSenderId(), AccountInfo.getAccount());
    }

    /**
     * Resolution order: an incoming message always reports succeeded. Next, a file attachment with
     * a known, non-null and non-UNKNOWN upload state wins. Then the legacy attach status maps
     * cancel and fail to failed, transferred to succeeded and transferring to uploading. Anything
     * else is UNKNOWN.
     */
    @Override
    public V2NIMMessageAttachmentUploadState getAttachmentUploadState() {
        if (getDirect() == MsgDirectionEnum.In) {
            return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
        }
        if (getAttachment() instanceof FileAttachmentImpl && ((FileAttachmentImpl) getAttachment()).getUploadState() != null && ((FileAttachmentImpl) getAttachment()).getUploadState() != V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN) {
            return ((FileAttachmentImpl) getAttachment()).getUploadState();
        }
        if (getAttachStatus() != null) {
            switch (getAttachStatus()) {
                case cancel:
                case fail:
                    return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED;
                case transferred:
                    return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
                case transferring:
                    return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING;
                default:
                    return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
            }
        }
        return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
    }

    @Override
    public V2NIMMessageSendingState getSendingState() {
        // A stored success status returns at once. Otherwise the live state cached under the
        // client id takes priority. The stored status is used only when the cache has no entry:
        // sending gives SENDING, fail gives FAILED, and anything else gives UNKNOWN.
        MsgStatusEnum msgStatus = getStatus();
        if (msgStatus == MsgStatusEnum.success) {
            return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED;
        }
        // 从Cache中获取实时的发送状态
        try {
            V2NIMMessageSendingState state = MessageSendingStateCache.getState(getMessageClientId());
            if (state == null) {
                if (msgStatus == MsgStatusEnum.sending) {
                    return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING;
                } else if (msgStatus == MsgStatusEnum.fail) {
                    return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED;
                }
                return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;
            }

            return state;
        } catch (Exception e) {
            // Any exception from the cache lookup is logged and reported as UNKNOWN instead of
            // being thrown.
            Logger.e("V2NIMMessageImpl", "getSendingState Exception: " + e, e);
        }

        return V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_UNKNOWN;
    }

    @Override
    public TimeConsumingStats getTimeConsumingStatistics() {
        return timeConsumingStatistics;
    }

    @Override
    public void setTimeConsumingStatistics(TimeConsumingStats timeConsumingStatistics) {
        this.timeConsumingStatistics = timeConsumingStatistics;
    }

    /**
     * These flag methods read through the config getters, so with no config set they return the
     * builder default's value.
     */
    @Override
    public boolean isPushEnabled() {
        return getPushConfig().isPushEnabled();
    }

    @Override
    public boolean isEnableUnreadCount() {
        return getMessageConfig().isUnreadEnabled();
    }

    @Override
    public boolean isForcePush() {
        return getPushConfig().isForcePush();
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
     * Legacy key built from the stored receiverId. getMessageKey differs only in taking the
     * receiver from SessionUtil.getToAccount with the current account.
     */
    @Override
    public MessageKey toMessageKey() {
        return new MessageKey(
                getConversationTypeV1(),
                getSenderId(),
                getReceiverId(),
                getCreateTime(),
                serverId,
                getMessageClientId()
        );
    }

    @Override
    public MsgTypeEnum getMessageTypeV1() {
        // Maps by numeric value, so messageType must be set before this is called.
        return MsgTypeEnum.typeOfValue(getMessageType().getValue());
    }

    @Override
    public long getServerIdV1() {
        return serverId;
    }

    @Override
    public MessageKey getMessageKey() {
        return new MessageKey(
                getConversationTypeV1(),
                getSenderId(),
                SessionUtil.getToAccount(this, AccountInfo.getAccount()),
                getCreateTime(),
                serverId,
                getMessageClientId()
        );
    }

    @Override
    public boolean needMsgAck() {
        return getMessageConfig().isReadReceiptEnabled();
    }

    /**
     * Returns the attachment's raw content, or "" when there is no attachment.
     */
    @Override
    public String getAttachmentText() {
        // 返回附件的原始内容
        if (getAttachment() != null) {
            return getAttachment().getRaw();
        }
        return "";
    }

    /**
     * Setting an AI config discards any AI params. Calling this after setAiConfigParams therefore
     * drops the params but keeps the config passed here.
     */
    @Override
    public void setAIConfig(V2NIMMessageAIConfig aiConfig) {
        this.aiConfig = aiConfig;
        this.aiConfigParams = null;
    }

    @Override
    public V2NIMMessageAIConfig getAIConfig() {
        return aiConfig;
    }

    @Override
    public V2NIMMessageStreamConfig getStreamConfig() {
        return streamConfig;
    }

    @Override
    public void setStreamConfig(V2NIMMessageStreamConfig streamConfig) {
        this.streamConfig = streamConfig;
    }

    @Override
    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public String getModifyAccountId() {
        return modifyAccountId;
    }

    public void setModifyAccountId(String modifyAccountId) {
        this.modifyAccountId = modifyAccountId;
    }

    @Override
    public boolean isDeleted() {
        return super.isDeleted();
    }

    @Override
    public void setDeleted(boolean deleted) {
        super.setDeleted(deleted);
    }

    @Override
    public int getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(int messageSource) {
        this.messageSource = messageSource;
    }

    @Override
    public int getAIMessageErrorCode() {
        // Reports 0 when no AI error code has been set.
        return getAiErrorCode();
    }

    public int getAiErrorCode() {
        return aiErrorCode == null ? 0 : aiErrorCode.intValue();
    }

    public void setAiErrorCode(int aiErrorCode) {
        // A value of 0 is ignored, so it cannot clear an earlier code. Any other value is stored.
        // Positive values other than 200 are also written as the status error code: 500 sets both,
        // while 200 and -1 set only the AI code.
        if (aiErrorCode == 0) {
            return;
        }
        this.aiErrorCode = aiErrorCode;

        if (aiErrorCode > 0 && aiErrorCode != 200) {
            if (statusInfo == null) {
                statusInfo = new MessageStatusImpl();
            }
            statusInfo.setErrorCode(aiErrorCode);
        }
    }

    public V2NIMMessageAIConfigParams getAiConfigParams() {
        return aiConfigParams;
    }

    /**
     * Non-null params create the AI config if needed and set it to the AT status, copying the
     * params' account and stream flag. Null params only clear the field and leave aiConfig
     * unchanged.
     */
    public void setAiConfigParams(V2NIMMessageAIConfigParams aiConfigParams) {
        this.aiConfigParams = aiConfigParams;
        if (this.aiConfigParams != null) {
            if (this.aiConfig == null) {
                aiConfig = new V2NIMMessageAIConfig();
            }
            aiConfig.setAIStatus(V2NIMMessageAIStatus.V2NIM_MESSAGE_AI_STATUS_AT);
            aiConfig.setAccountId(this.aiConfigParams.getAccountId());
            aiConfig.setAIStream(this.aiConfigParams.isAIStream());
        }
    }

    public V2NIMMessageTargetConfig getTargetConfig() {
        return targetConfig;
    }

    public void setTargetConfig(V2NIMMessageTargetConfig targetConfig) {
        this.targetConfig = targetConfig;
    }

    /**
     * Makes a deep copy by a Java serialization round trip, so every object reachable from this
     * message must be serializable. Any failure is logged and null is returned, so callers must
     * handle null.
     */
    public MessageImpl copy() {
        MessageImpl ret = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(this);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream objIn = new ObjectInputStream(byteIn);
            ret = (MessageImpl) objIn.readObject();
        } catch (Exception e) {
            Logger.e("V2NIMMessageImpl", "deep clone error, e=" + e.getMessage(), e);
        }
        return ret;
    }

    @Override
    public String toString() {
        // When Logger.isDebug() is true, the full field list is printed, including text,
        // extensions and getSendingState, which queries MessageSendingStateCache. Otherwise only
        // identity, routing fields, type and source are printed, which keeps message text and
        // extensions out of that output.
        if (Logger.isDebug()) {
            return "V2NIMMessage{" +
                    "getMessageClientId='" + getMessageClientId() + '\'' +
                    ", sessionId='" + getSessionId() + '\'' +
                    ", serverId=" + serverId +
                    ", createTime=" + createTime +
                    ", senderId='" + senderId + '\'' +
                    ", conversationType=" + conversationType +
                    ", receiverId='" + receiverId + '\'' +
                    ", type=" + messageType +
                    ", subType=" + subType +
                    ", body='" + text + '\'' +
                    ", attachment=" + attachment +
                    ", serverExtension='" + serverExtension + '\'' +
                    ", localExtension='" + localExtension + '\'' +
                    ", callbackExtension='" + callbackExtension + '\'' +
                    ", messageConfig=" + messageConfig +
                    ", pushConfig=" + pushConfig +
                    ", routeConfig=" + routeConfig +
                    ", antispamConfig=" + antispamConfig +
                    ", robotConfig=" + robotConfig +
                    ", threadRoot=" + threadRoot +
                    ", threadReply=" + threadReply +
                    ", messageId=" + messageId +
                    ", timeConsumingStatistics=" + timeConsumingStatistics +
                    ", getSendingState()=" + getSendingState() +
                    ", getStatus()=" + getStatus() +
                    ", isDeleted()=" + isDeleted() +
                    ", modifyTime=" + modifyTime +
                    ", modifyAccountId='" + modifyAccountId + '\'' +
                    ", messageSource=" + messageSource +
                    '}';
        } else {
            return "V2NIMMessage{" +
                    "getMessageClientId='" + getMessageClientId() + '\'' +
                    ", sessionId='" + getSessionId() + '\'' +
                    ", serverId=" + serverId +
                    ", createTime=" + createTime +
                    ", senderId='" + senderId + '\'' +
                    ", conversationType=" + conversationType +
                    ", receiverId='" + receiverId + '\'' +
                    ", type=" + messageType +
                    ", messageSource=" + messageSource +
                    '}';
        }
    }
}
