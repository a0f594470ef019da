/*
 * Converts messages, notifications, quick comments and read receipts between the legacy session
 * model (IMMessageImpl, SessionTypeEnum, CustomNotification and related options) and the V2NIM
 * model objects. toV2Message and toIMMessage are the two main directions: each copies fields one
 * by one and rebuilds the nested antispam, push, route, message, stream, AI and thread settings
 * through builders or private helpers. A second group turns attachments into the JSON strings
 * stored as attachment text, with one shared method for the keys common to file-like attachments.
 * The remaining methods map enums and session IDs, build notification and quick-comment objects,
 * and fold a batch of team messages into a recent-contact update. All methods are static and keep
 * no state of their own; some read the global current account, SDK options or the local
 * conversation cache.
 */
package com.netease.nimlib.v2.message.converter;

import static com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P;
import static com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM;
import static com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM;
import static com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType.V2NIM_MESSAGE_REVOKE_TYPE_P2P_BOTHWAY;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType.V2NIM_MESSAGE_REVOKE_TYPE_P2P_ONEWAY;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType.V2NIM_MESSAGE_REVOKE_TYPE_SUPER_TEAM_BOTHWAY;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType.V2NIM_MESSAGE_REVOKE_TYPE_TEAM_BOTHWAY;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType.V2NIM_MESSAGE_REVOKE_TYPE_TEAM_ONEWAY;
import static com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType.V2NIM_MESSAGE_REVOKE_TYPE_UNDEFINED;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.NIMMessageAIStatus;
import com.netease.nimlib.sdk.msg.constant.RevokeType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.msg.enums.NIMMessageStreamStatus;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.HandleQuickCommentOption;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.MessageRobotInfo;
import com.netease.nimlib.sdk.msg.model.MsgThreadOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIStreamChunk;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamChunk;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamConfig;
import com.netease.nimlib.sdk.msg.model.QuickCommentOption;
import com.netease.nimlib.sdk.msg.model.QuickCommentOptionWrapper;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageNotificationAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageStreamConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageStreamStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageAIStreamChunk;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStreamChunk;
import com.netease.nimlib.sdk.v2.notification.V2NIMBroadcastNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationAntispamConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationPushConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationRouteConfig;
import com.netease.nimlib.sdk.v2.team.model.V2NIMUpdatedTeamInfo;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageStatusConverter;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.v2.conversation.cache.LocalConversationCache;
import com.netease.nimlib.v2.message.MessageAttachmentFactory;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.message.impl.LegacyMessageRefer;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageQuickCommentImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;
import com.netease.nimlib.v2.message.impl.MessageStatusImpl;
import com.netease.nimlib.v2.message.impl.TeamMessageReadReceiptImpl;
import com.netease.nimlib.v2.notification.impl.BroadcastNotificationImpl;
import com.netease.nimlib.v2.notification.impl.CustomNotificationImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls share no state through this class. The only global state read is the
 * logged-in account (AccountInfo), the SDK options (SdkConfig) and the conversation cache's
 * current conversation ID.
 */
public class MessageConverter {

    /**
     * Maps each of the five legacy revoke kinds listed to its V2 counterpart; any other legacy
     * value becomes UNDEFINED. A null argument throws NullPointerException, because a switch on a
     * null enum dereferences it.
     */
    public static V2NIMMessageRevokeType toRevokeType(RevokeType revokeType) {
        switch (revokeType) {
            case P2P_DELETE_MSG:
                return V2NIM_MESSAGE_REVOKE_TYPE_P2P_BOTHWAY;
            case P2P_ONE_WAY_DELETE_MSG:
                return V2NIM_MESSAGE_REVOKE_TYPE_P2P_ONEWAY;
            case TEAM_DELETE_MSG:
                return V2NIM_MESSAGE_REVOKE_TYPE_TEAM_BOTHWAY;
            case TEAM_ONE_WAY_DELETE_MSG:
                return V2NIM_MESSAGE_REVOKE_TYPE_TEAM_ONEWAY;
            case SUPER_TEAM_DELETE_MSG:
                return V2NIM_MESSAGE_REVOKE_TYPE_SUPER_TEAM_BOTHWAY;
            default:
                return V2NIM_MESSAGE_REVOKE_TYPE_UNDEFINED;
        }
    }

    /**
     * Returns null for a null input, so callers may pass an absent robot info straight through.
     * The four copied fields go to the builder by name, unlike the positional MessageRobotInfo
     * constructor used in the reverse direction in toIMMessage.
     */
    public static V2NIMMessageRobotConfig toRobotConfig(MessageRobotInfo message) {
        if (message == null) {
            return null;
        }
        return V2NIMMessageRobotConfig.V2NIMMessageRobotConfigBuilder.builder()
                .withAccountId(message.getAccount())
                .withCustomContent(message.getCustomContent())
                .withFunction(message.getFunction())
                .withTopic(message.getTopic())
                .build();
    }

    /**
     * Builds a fresh MessageImpl from a legacy message; a null input gives null. Nested configs
     * are always set to built objects, never null, except robot, stream and AI configs and the
     * thread references, which stay unset when their source is absent. toIMMessage reverses this
     * mapping.
     */
    public static MessageImpl toV2Message(IMMessageImpl message) {
        if (message == null) {
            return null;
        }
        MessageImpl v2Message = new MessageImpl();
        // The antispam config is built even when the legacy message has no antispam option, so
        // every converted message carries a non-null antispam config; toIMMessage reads that
        // config without a null check.
        V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder antispamConfigBuilder = V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder.builder();
        antispamConfigBuilder.withAntispamCheating(message.getYidunAntiCheating())
                .withAntispamExtension(message.getYidunAntiSpamExt());
        // The option's ID, content and enable flag are copied only when the option exists;
        // otherwise the builder keeps its defaults for those three fields, while the cheating and
        // extension values set above are always taken.
        if (message.getNIMAntiSpamOption() != null) {
            antispamConfigBuilder.withAntispamBusinessId(message.getNIMAntiSpamOption().antiSpamConfigId);
            antispamConfigBuilder.withAntispamCustomMessage(message.getNIMAntiSpamOption().content);
            antispamConfigBuilder.withAntispamEnabled(message.getNIMAntiSpamOption().enable);
        }
        v2Message.setAntispamConfig(antispamConfigBuilder.build());
        // fix v1 附件上传状态值
        AttachStatusEnum attachStatus = message.getAttachStatus();
        // An attachment is created only for a non-empty attachment string; the V2 message type is
        // found from the numeric value of the legacy type, so both enums must share the same
        // values.
        if (!TextUtils.isEmpty(message.getAttachStr())) {
            V2NIMMessageAttachment attachment = MessageAttachmentFactory
                    .getInstance()
                    .createAttachment(V2NIMMessageType.typeOfValue(message.getMsgType().getValue()),
                            message.getSubtype(),
                            message.getAttachStr());
            v2Message.setAttachment(attachment);
            // Only file-like attachments (FileAttachmentImpl) carry an upload state; other
            // attachment kinds are set without one.
            if (attachment instanceof FileAttachmentImpl) {
                FileAttachmentImpl fileAttachment = (FileAttachmentImpl) attachment;
                // Incoming messages are treated as already uploaded whatever their legacy
                // attachment status says.
                if (message.getDirect() == MsgDirectionEnum.In) {
                    fileAttachment.setUploadState(V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                } else {
                    // Fallback for outgoing messages whose attachment status is not one of the
                    // three cases below. For example, an outgoing message with status success gets
                    // SUCCEEDED, while one with status fail or sending gets UNKNOWN.
                    V2NIMMessageAttachmentUploadState state = V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
                    if (message.getStatus() == MsgStatusEnum.success) {
                        state = V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
                    }
                    // Reached only for outgoing file attachments; attachStatus must be non-null
                    // here, because a switch on a null enum throws NullPointerException.
                    switch (attachStatus) {
                        case transferring:
                            fileAttachment.setUploadState(V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
                            break;
                        case transferred:
                            fileAttachment.setUploadState(V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                            break;
                        case fail:
                            fileAttachment.setUploadState(V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                            break;
                        default:
                            fileAttachment.setUploadState(state);
                            break;
                    }
                }
            }
        }
        // Copied unchanged in every case, including messages without an attachment, so toIMMessage
        // can restore it.
        v2Message.setAttachStatus(attachStatus);
        v2Message.setText(message.getText());
        v2Message.setCallbackExtension(message.getCallbackExtension());
        v2Message.setClientId(message.getMessageClientId());
        v2Message.setCreateTime(message.getTime());
        v2Message.setDeleted(message.isDeleted());
        v2Message.setDirect(message.getDirect());
        v2Message.setFromClientType(message.getFromClientType());
        // The legacy flag that an acknowledgement was already sent becomes the V2 flag that the
        // read receipt was sent.
        v2Message.setReadReceiptSent(message.hasSendAck());
        // Wraps the legacy status object in a MessageStatusImpl; toIMMessage turns it back through
        // MessageStatusConverter.
        v2Message.setStatusInfo(MessageStatusImpl.fromSessionMessageStatus(message.getMessageStatus()));
        v2Message.setLocalExtension(message.getLocalExtensionStr());
        // Uses toConversationType, so a null or unlisted session type becomes UNKNOWN.
        v2Message.setConversationType(toConversationType(message.getSessionType()));
        // Last-message update and read receipt are always set from the message itself; the five
        // flags below come from the custom config and keep the builder defaults when that config
        // is null.
        V2NIMMessageConfig.V2NIMMessageConfigBuilder messageConfigBuilder = V2NIMMessageConfig.V2NIMMessageConfigBuilder.builder();
        messageConfigBuilder.withLastMessageUpdateEnabled(message.isSessionUpdate());
        messageConfigBuilder.withReadReceiptEnabled(message.needMsgAck());
        if (message.getConfig() != null) {
            messageConfigBuilder.withHistoryEnabled(message.getConfig().enableHistory)
                    .withOfflineEnabled(message.getConfig().enablePersist)
                    .withRoamingEnabled(message.getConfig().enableRoaming)
                    .withUnreadEnabled(message.getConfig().enableUnreadCount)
                    .withOnlineSyncEnabled(message.getConfig().enableSelfSync);
        }
        v2Message.setMessageConfig(messageConfigBuilder.build());
        v2Message.setMsgFromNick(message.getMsgFromNick());
        // Push enabled, content, payload and force-push flag always come from the message;
        // force-push targets and content need the member push option, and push-nick needs the
        // custom config.
        V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder messagePushConfigBuilder = V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder.builder();
        messagePushConfigBuilder.withPushEnabled(message.isPushEnabled())
                .withContent(message.getPushContent())
                .withPayload(message.getPushPayloadStr())
                .withForcePush(message.isForcePushEnabled());
        if (message.getMemberPushOption() != null) {
            messagePushConfigBuilder.withForcePushAccountIds(message.getMemberPushOption().getForcePushList())
                    .withForcePushContent(message.getMemberPushOption().getForcePushContent());
        }
        if (message.getConfig() != null) {
            messagePushConfigBuilder.withPushNickEnabled(message.getConfig().enablePushNick);
        }
        v2Message.setPushConfig(messagePushConfigBuilder.build());
        v2Message.setQuickCommentUpdateTime(message.getQuickCommentUpdateTime());
        // The receiver is derived by SessionUtil from the message and the currently logged-in
        // account, so the result depends on who is logged in when the conversion runs.
        v2Message.setReceiverId(SessionUtil.getToAccount(message, AccountInfo.getAccount()));
        if (null != message.getRobotInfo()) {
            V2NIMMessageRobotConfig v2MessageRobotConfig = toRobotConfig(message.getRobotInfo());
            v2Message.setRobotConfig(v2MessageRobotConfig);
        }
        // Route enabled is copied only when the custom config exists; the route environment is
        // copied in every case.
        V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder routeConfigBuilder = V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder.builder();
        if (message.getConfig() != null) {
            routeConfigBuilder.withRouteEnabled(message.getConfig().enableRoute);
        }
        routeConfigBuilder.withRouteEnvironment(message.getEnv());
        v2Message.setRouteConfig(routeConfigBuilder.build());
        v2Message.setSenderId(message.getFromAccount());
        v2Message.setServerExtension(message.getRemoteExtensionStr());
        v2Message.setServerIdValue(message.getServerId());
        v2Message.setSessionId(message.getSessionId());
        // Caches the conversation ID built from the session ID and legacy session type, so later
        // reads need not rebuild it.
        v2Message.setConversationIdCache(V2NIMConversationIdUtil.conversationId(message.getSessionId(), message.getSessionType()));
        v2Message.setStatus(message.getStatus());
        v2Message.setSubType(message.getSubtype());
        // When isThread() returns false, both the reply reference and the thread-root reference
        // are built from the thread option, which must then be non-null; each reference carries
        // the message's own session ID and converted conversation type.
        if (!message.isThread()) {
            v2Message.setThreadReply(new MessageReferImpl(message.getThreadOption().getReplyMsgFromAccount(),
                    message.getThreadOption().getReplyMsgToAccount(),
                    message.getThreadOption().getReplyMsgIdClient(),
                    message.getThreadOption().getReplyMsgIdServer(),
                    toConversationType(message.getSessionType()),
                    message.getSessionId(),
                    message.getThreadOption().getReplyMsgTime()));
            v2Message.setThreadRoot(new MessageReferImpl(message.getThreadOption().getThreadMsgFromAccount(),
                    message.getThreadOption().getThreadMsgToAccount(),
                    message.getThreadOption().getThreadMsgIdClient(),
                    message.getThreadOption().getThreadMsgIdServer(),
                    toConversationType(message.getSessionType()),
                    message.getSessionId(),
                    message.getThreadOption().getThreadMsgTime()));
        }
        v2Message.setTimeConsumingStatistics(message.getTimeConsumingStatistics());
        // Same numeric-value lookup as for the attachment above, so the stored type matches the
        // type the attachment was created for.
        v2Message.setMessageType(V2NIMMessageType.typeOfValue(message.getMsgType().getValue()));
        v2Message.setMessageId(message.getMessageId());
        // Both helpers return null for a null source, so a message without stream or AI settings
        // keeps null configs.
        v2Message.setStreamConfig(toV2StreamConfig(message.getStreamConfig()));
        v2Message.setAIConfig(toV2AIConfig(message.getAIConfig()));
        v2Message.setAiErrorCode(message.getAIErrorCode());
        v2Message.setModifyTime(message.getModifyTime());
        v2Message.setModifyAccountId(message.getModifyAccountId());
        v2Message.setMessageSource(message.getMessageSource());
        return v2Message;
    }

    /**
     * Rebuilds a legacy message from a MessageImpl; a null input gives null. The push, message and
     * antispam configs are dereferenced without checks, so they must be non-null, as toV2Message
     * always leaves them.
     */
    public static IMMessageImpl toIMMessage(MessageImpl v2Message) {
        if (v2Message == null) {
            return null;
        }
        IMMessageImpl v1Message = new IMMessageImpl();
        v1Message.setMessageId(v2Message.getMessageId());
        // The V2 client ID becomes the legacy UUID.
        v1Message.setUuid(v2Message.getMessageClientId());
        // Uses the V1 form of the server ID, matching the legacy field's type.
        v1Message.setServerId(v2Message.getServerIdV1());
        v1Message.setFromAccount(v2Message.getSenderId());
        v1Message.setSessionId(v2Message.getSessionId());
        v1Message.setTime(v2Message.getCreateTime());
        // Session and message types are taken from the V1-typed getters rather than converted
        // here.
        v1Message.setSessionType(v2Message.getConversationTypeV1());
        v1Message.setMsgType(v2Message.getMessageTypeV1().getValue());
        v1Message.setContent(v2Message.getText());
        v1Message.setAttachStr(v2Message.getAttachmentText());
        v1Message.setRemoteExtensionStr(v2Message.getServerExtension());
        v1Message.setPushContent(v2Message.getPushConfig().getPushContent());
        v1Message.setPushPayloadStr(v2Message.getPushConfig().getPushPayload());
        v1Message.setFromClientType(v2Message.getFromClientType());
        // MessageStatusConverter turns the V2 status info back into the legacy status object
        // wrapped in toV2Message.
        v1Message.setMessageStatus(MessageStatusConverter.toMessageStatus(v2Message.getStatusInfo()));
        v1Message.setSessionUpdate(v2Message.getMessageConfig().isLastMessageUpdateEnabled());
        v1Message.setMsgAck(v2Message.needMsgAck());
        v1Message.setMsgFromNick(v2Message.getMsgFromNick());
        // The four build helpers each create a new legacy option object; the custom config and
        // member push option are never null here, the thread option is null when the message has
        // no thread root.
        v1Message.setConfig(buildCustomMessageConfig(v2Message));
        v1Message.setMemberPushOption(buildMemberPushOption(v2Message));
        v1Message.setNIMAntiSpamOption(buildAntiSpamOption(v2Message));
        v1Message.setThreadOption(buildThreadOption(v2Message));
        v1Message.setDeleted(v2Message.isDeleted());
        v1Message.setCallbackExtension(v2Message.getCallbackExtension());
        v1Message.setSubtype(v2Message.getSubType());
        v1Message.setEnv(v2Message.getEnv());
        // Only the cheating and extension values are taken here; the enable flag, content and
        // business ID travel through buildAntiSpamOption above.
        V2NIMMessageAntispamConfig antispamConfig = v2Message.getAntispamConfig();
        v1Message.setYidunAntiCheating(antispamConfig.getAntispamCheating());
        v1Message.setYidunAntiSpamExt(antispamConfig.getAntispamExtension());
        v1Message.setTimeConsumingStatistics(v2Message.getTimeConsumingStatistics());
        V2NIMMessageRobotConfig robotConfig = v2Message.getRobotConfig();
        if (robotConfig != null) {
            // The legacy constructor is positional: function, topic, custom content, account ID.
            // Swapping arguments would silently mix up string fields.
            MessageRobotInfo messageRobotInfo = new MessageRobotInfo(robotConfig.getFunction(), robotConfig.getTopic(), robotConfig.getCustomContent(), robotConfig.getAccountId());
            v1Message.setRobotInfo(messageRobotInfo);
        }
        // Every rebuilt message gets status success unless the fixMsgStatusByBlackList option is
        // on; then a message whose account is in the block list gets fail. For example, with the
        // option on and isAccountInBlockList() true the status is fail; with the option off it is
        // success either way.
        MsgStatusEnum msgStatus = MsgStatusEnum.success;
        if (SdkConfig.getOptions().fixMsgStatusByBlackList) {
            msgStatus = v2Message.isAccountInBlockList() ? MsgStatusEnum.fail : MsgStatusEnum.success;
        }
        v1Message.setStatus(msgStatus);
        v1Message.setAttachStatus(v2Message.getAttachStatus());
        v1Message.setDirect(v2Message.getDirect());
        v1Message.setStreamConfig(toNIMStreamConfig(v2Message.getStreamConfig()));
        v1Message.setAIConfig(toNIMAIConfig(v2Message.getAIConfig()));
        v1Message.setAIErrorCode(v2Message.getAiErrorCode());
        v1Message.setModifyTime(v2Message.getModifyTime());
        v1Message.setModifyAccountId(v2Message.getModifyAccountId());
        v1Message.setMessageSource(v2Message.getMessageSource());
        v1Message.setQuickCommentUpdateTime(v2Message.getQuickCommentUpdateTime());
        return v1Message;
    }

    /**
     * Turns a V2 stream config into the legacy one; null gives null. Status is mapped by numeric
     * value, the last chunk is copied field by field into a new legacy chunk, and the RAG list is
     * copied into a new list.
     */
    private static NIMMessageStreamConfig toNIMStreamConfig(V2NIMMessageStreamConfig v1Config) {
        if (v1Config == null) {
            return null;
        }

        NIMMessageStreamConfig v2Config = new NIMMessageStreamConfig();

        // A null status is left unset rather than mapped, so the legacy status keeps its default.
        V2NIMMessageStreamStatus v1Status = v1Config.getStatus();
        if (v1Status != null) {
            v2Config.setStatus(NIMMessageStreamStatus.typeOfValue(v1Status.getValue()));
        }

        V2NIMMessageStreamChunk v1LastChunk = v1Config.getLastChunk();
        if (v1LastChunk != null) {
            v2Config.setLastChunk(new NIMMessageStreamChunk(
                    v1LastChunk.getContent(),
                    v1LastChunk.getMessageTime(),
                    v1LastChunk.getChunkTime(),
                    v1LastChunk.getType(),
                    v1LastChunk.getIndex()
            ));
        }

        // A null list stays unset; an empty list becomes an empty legacy list, so null and empty
        // stay distinguishable after conversion.
        List<V2NIMAIRAGInfo> v1RagInfo = v1Config.getRags();
        if (v1RagInfo != null) {
            List<NIMAIRAGInfo> v2RagInfo = new ArrayList<>();
            for (V2NIMAIRAGInfo v1Info : v1RagInfo) {
                v2RagInfo.add(new NIMAIRAGInfo(
                        v1Info.getName(),
                        v1Info.getIcon(),
                        v1Info.getTitle(),
                        v1Info.getDescription(),
                        v1Info.getTime(),
                        v1Info.getUrl()
                ));
            }
            v2Config.setRags(v2RagInfo);
        }

        return v2Config;
    }

    /**
     * Mirror of toNIMStreamConfig for the legacy-to-V2 direction, with the same null handling for
     * status, last chunk and RAG list.
     */
    private static V2NIMMessageStreamConfig toV2StreamConfig(NIMMessageStreamConfig v2Config) {
        if (v2Config == null) {
            return null;
        }

        V2NIMMessageStreamConfig v1Config = new V2NIMMessageStreamConfig();

        // Status is mapped by numeric value, so both status enums must define the same values.
        NIMMessageStreamStatus v2Status = v2Config.getStatus();
        if (v2Status != null) {
            v1Config.setStatus(V2NIMMessageStreamStatus.typeOfValue(v2Status.getValue()));
        }

        NIMMessageStreamChunk v2LastChunk = v2Config.getLastChunk();
        if (v2LastChunk != null) {
            v1Config.setLastChunk(new V2NIMMessageStreamChunk(
                    v2LastChunk.getContent(),
                    v2LastChunk.getMessageTime(),
                    v2LastChunk.getChunkTime(),
                    v2LastChunk.getType(),
                    v2LastChunk.getIndex()
            ));
        }

        // As in the other direction, a null list stays null while an empty list becomes an empty
        // list.
        List<NIMAIRAGInfo> v2RagInfo = v2Config.getRags();
        if (v2RagInfo != null) {
            List<V2NIMAIRAGInfo> v1RagInfo = new ArrayList<>();
            for (NIMAIRAGInfo v2Info : v2RagInfo) {
                v1RagInfo.add(new V2NIMAIRAGInfo(
                        v2Info.getName(),
                        v2Info.getIcon(),
                        v2Info.getTitle(),
                        v2Info.getDescription(),
                        v2Info.getTime(),
                        v2Info.getUrl()
                ));
            }
            v1Config.setRags(v1RagInfo);
        }

        return v1Config;
    }

    /**
     * Returns null both for a null config and for one with an empty or null account ID, so an AI
     * config without an account never reaches the legacy message. Only the account ID and AI
     * status are carried over.
     */
    private static NIMMessageAIConfig toNIMAIConfig(V2NIMMessageAIConfig v1Config) {
        if (v1Config == null) {
            return null;
        }
        if (TextUtils.isEmpty(v1Config.getAccountId())) {
            return null;
        }
        NIMMessageAIConfig v2Config = new NIMMessageAIConfig();
        v2Config.setAccountId(v1Config.getAccountId());

        // A null status is skipped, leaving the legacy default; otherwise it is mapped by numeric
        // value.
        V2NIMMessageAIStatus v1AIStatus = v1Config.getAIStatus();
        if (v1AIStatus != null) {
            v2Config.setAIStatus(NIMMessageAIStatus.typeOfValue(v1AIStatus.getValue()));
        }

        return v2Config;
    }

    /**
     * Legacy-to-V2 AI config; null or an empty account ID gives null. Besides account and status
     * it carries the stream flag, stream status, RAG list and last stream chunk.
     */
    private static V2NIMMessageAIConfig toV2AIConfig(NIMMessageAIConfig v2Config) {
        if (v2Config == null) {
            return null;
        }
        if (TextUtils.isEmpty(v2Config.getAccountId())) {
            return null;
        }
        V2NIMMessageAIConfig v1Config = new V2NIMMessageAIConfig();
        v1Config.setAccountId(v2Config.getAccountId());

        NIMMessageAIStatus v2AiStatus = v2Config.getAIStatus();
        if (v2AiStatus != null) {
            v1Config.setAIStatus(V2NIMMessageAIStatus.typeOfValue(v2AiStatus.getValue()));
        }

        // The stream flag is copied unconditionally, while the stream status below is copied only
        // when non-null.
        v1Config.setAIStream(v2Config.isAIStream());

        NIMMessageAIStreamStatus v2StreamStatus = v2Config.getAIStreamStatus();
        if (v2StreamStatus != null) {
            v1Config.setAIStreamStatus(V2NIMMessageAIStreamStatus.typeOfValue(v2StreamStatus.getValue()));
        }

        // Null list stays null; each RAG entry is rebuilt field by field into a new V2 entry.
        List<NIMAIRAGInfo> v2RagInfo = v2Config.getAIRAGs();
        if (v2RagInfo != null) {
            List<V2NIMAIRAGInfo> v1RagInfo = new ArrayList<>();
            for (NIMAIRAGInfo v2Info : v2RagInfo) {
                v1RagInfo.add(new V2NIMAIRAGInfo(
                        v2Info.getName(),
                        v2Info.getIcon(),
                        v2Info.getTitle(),
                        v2Info.getDescription(),
                        v2Info.getTime(),
                        v2Info.getUrl()
                ));
            }
            v1Config.setAIRAGs(v1RagInfo);
        }

        // The last stream chunk is rebuilt as a V2 AI stream chunk with the same five values when
        // present.
        NIMMessageAIStreamChunk v2StreamChunk = v2Config.getAIStreamLastChunk();
        if (v2StreamChunk != null) {
            v1Config.setAIStreamLastChunk(new V2NIMMessageAIStreamChunk(
                    v2StreamChunk.getContent(),
                    v2StreamChunk.getMessageTime(),
                    v2StreamChunk.getChunkTime(),
                    v2StreamChunk.getType(),
                    v2StreamChunk.getIndex()
            ));
        }

        return v1Config;
    }

    /**
     * Builds the legacy thread option only when the message has a thread root; otherwise returns
     * null. Both references must be LegacyMessageRefer instances, because the casts throw
     * ClassCastException for any other implementation.
     */
    private static MsgThreadOption buildThreadOption(V2NIMMessage message) {
        if (message == null) {
            return null;
        }
        LegacyMessageRefer threadRoot = (LegacyMessageRefer) message.getThreadRoot();
        MsgThreadOption threadOption = null;
        if (threadRoot != null) {
            // The reply reference is read only after a root is found and is dereferenced without a
            // check, so a message with a thread root must also carry a thread reply.
            LegacyMessageRefer threadReply = (LegacyMessageRefer) message.getThreadReply();
            threadOption = new MsgThreadOption();
            threadOption.setReplyMsgFromAccount(threadReply.getSenderId());
            threadOption.setReplyMsgToAccount(threadReply.getReceiverId());
            threadOption.setReplyMsgTime(threadReply.getCreateTime());
            threadOption.setReplyMsgIdServer(threadReply.getServerId());
            threadOption.setReplyMsgIdClient(threadReply.getMessageClientId());
            threadOption.setThreadMsgFromAccount(threadRoot.getSenderId());
            threadOption.setThreadMsgToAccount(threadRoot.getReceiverId());
            threadOption.setThreadMsgTime(threadRoot.getCreateTime());
            threadOption.setThreadMsgIdServer(threadRoot.getServerId());
            threadOption.setThreadMsgIdClient(threadRoot.getMessageClientId());
        }
        return threadOption;
    }

    /**
     * Always returns a new config. The message config and push config must be non-null because
     * they are dereferenced directly; the route flag is copied only when a route config exists and
     * otherwise keeps the legacy default.
     */
    public static CustomMessageConfig buildCustomMessageConfig(V2NIMMessage message) {
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        customMessageConfig.enableHistory = message.getMessageConfig().isHistoryEnabled();
        customMessageConfig.enableRoaming = message.getMessageConfig().isRoamingEnabled();
        customMessageConfig.enableSelfSync = message.getMessageConfig().isOnlineSyncEnabled();
        customMessageConfig.enablePersist = message.getMessageConfig().isOfflineEnabled();
        customMessageConfig.enableUnreadCount = message.getMessageConfig().isUnreadEnabled();
        customMessageConfig.enablePush = message.getPushConfig().isPushEnabled();
        customMessageConfig.enablePushNick = message.getPushConfig().isPushNickEnabled();
        if (message.getRouteConfig() != null) {
            customMessageConfig.enableRoute = message.getRouteConfig().isRouteEnabled();
        }
        return customMessageConfig;
    }

    /**
     * Always returns a new option with force-push flag, content and account list copied; the push
     * config must be non-null.
     */
    public static MemberPushOption buildMemberPushOption(V2NIMMessage message) {
        MemberPushOption memberPushOption = new MemberPushOption();
        memberPushOption.setForcePush(message.getPushConfig().isForcePush());
        memberPushOption.setForcePushContent(message.getPushConfig().getForcePushContent());
        memberPushOption.setForcePushList(message.getPushConfig().getForcePushAccountIds());
        return memberPushOption;
    }

    /**
     * With a null antispam config the returned option keeps its default enable flag, content and
     * config ID.
     */
    public static NIMAntiSpamOption buildAntiSpamOption(V2NIMMessage message) {
        NIMAntiSpamOption antiSpamOption = new NIMAntiSpamOption();
        if (message.getAntispamConfig() != null) {
            antiSpamOption.enable = message.getAntispamConfig().isAntispamEnabled();
            antiSpamOption.content = message.getAntispamConfig().getAntispamCustomMessage();
            antiSpamOption.antiSpamConfigId = message.getAntispamConfig().getAntispamBusinessId();
        }
        return antiSpamOption;

    }

    /**
     * 将文件类附件转换为 JSON
     *
     * @param from        文件类附件
     * @param excludePath 为 true 时不写入本地路径
     */
    public static JSONObject toAttachmentJson(V2NIMMessageFileAttachment from, boolean excludePath) {

        // Writes the keys shared by every file-like attachment. Any exception is caught and
        // logged, so the caller then gets the keys written before the failure instead of an error.
        JSONObject json = new JSONObject();
        try {
            // The local path is written only when the caller does not exclude it and it is
            // non-empty; excludePath=true keeps device paths out of the JSON.
            if (!excludePath && !TextUtils.isEmpty(from.getPath())) {
                json.put("path", from.getPath());
            }
            if (!TextUtils.isEmpty(from.getName())) {
                json.put("name", from.getName());
            }
            // Size is written in every case; the other string fields are written only when
            // non-empty.
            json.put("size", from.getSize());
            if (!TextUtils.isEmpty(from.getMd5())) {
                json.put("md5", from.getMd5());
            }
            if (!TextUtils.isEmpty(from.getUrl())) {
                json.put("url", from.getUrl());
            }
            String ext = from.getExt();
            if (!TextUtils.isEmpty(ext)) {
                // A leading dot is stripped: ".jpg" becomes "jpg", while "jpg" or "tar.gz" stay as
                // they are.
                json.put("ext", ext != null && ext.startsWith(".") ? ext.substring(1) : ext);
            }
            // When a scene name is set, it is written and the expiry configured for that scene in
            // the account's token scene map is added; a scene missing from the map adds no expiry.
            if (!TextUtils.isEmpty(from.getSceneName())) {
                json.put("sen", from.getSceneName());
                Long nosTokenSceneExpire = AccountInfo.getNosTokenSceneConfig().getNosTokenScene().get(from.getSceneName());
                if (nosTokenSceneExpire != null) {
                    json.put("expire", nosTokenSceneExpire);
                }
            }
            // Written on every attachment.
            json.put("force_upload", true);

            // Only FileAttachmentImpl carries an upload state, and it is stored by its numeric
            // value, so toV2Message's upload-state decision can be preserved across serialization.
            if (from instanceof FileAttachmentImpl) {
                if (((FileAttachmentImpl) from).getUploadState() != null) {
                    // 内部使用的上传状态字段
                    json.put("KEY_V2_INTERNAL_UPLOAD_STATE", ((FileAttachmentImpl) from).getUploadState().getValue());
                }
            }

        } catch (Throwable throwable) {
            // Catches Throwable, not just JSONException, so any failure while reading the
            // attachment or the scene config still returns the partly filled object.
            Logger.e("V2MessageModelConverter", "getAttachmentJsonString JSONException " + throwable, throwable);
        }
        return json;
    }

    /**
     * Same keys as toAttachmentJson, rendered as a string.
     */
    public static String toAttachmentJsonString(V2NIMMessageFileAttachment from, boolean excludePath) {
        return toAttachmentJson(from, excludePath).toString();
    }

    /**
     * Adds the duration to the common file keys; excludePath is passed through unchanged. Any
     * exception is logged and the string is still returned.
     */
    public static String audioAttachmentToJsonString(V2NIMMessageAudioAttachment from, boolean excludePath) {
        JSONObject json = toAttachmentJson(from, excludePath);
        try {
            json.put("dur", from.getDuration());
        } catch (Throwable throwable) {
            Logger.e("V2MessageModelConverter", "getAttachmentJsonString JSONException:" + from, throwable);
        }
        return json.toString();
    }

    /**
     * Adds width and height to the common file keys. Only JSONException is caught here.
     */
    public static String imageAttachmentToJsonString(V2NIMMessageImageAttachment from, boolean excludePath) {
        JSONObject json = toAttachmentJson(from, excludePath);
        try {
            json.put("w", from.getWidth());
            json.put("h", from.getHeight());
        } catch (JSONException e) {
            Logger.e("V2MessageModelConverter", "getAttachmentJsonString JSONException:" + from, e);
        }
        return json.toString();
    }

    /**
     * Adds width, height and duration to the common file keys.
     */
    public static String videoAttachmentToJsonString(V2NIMMessageVideoAttachment from, boolean excludePath) {
        JSONObject json = toAttachmentJson(from, excludePath);
        try {
            json.put("w", from.getWidth());
            json.put("h", from.getHeight());
            json.put("dur", from.getDuration());
        } catch (JSONException e) {
            Logger.e("V2MessageModelConverter", "getAttachmentJsonString JSONException:" + from, e);
        }
        return json.toString();
    }

    /**
     * Location attachments do not use the common file keys; only latitude, longitude and the
     * address (under "title") are written.
     */
    public static String locationAttachmentToJsonString(V2NIMMessageLocationAttachment from) {
        JSONObject json = new JSONObject();
        try {
            json.put("lat", from.getLatitude());
            json.put("lng", from.getLongitude());
            json.put("title", from.getAddress());
        } catch (JSONException e) {
            Logger.e("V2MessageModelConverter", "getAttachmentJsonString JSONException:" + from, e);
        }
        return json.toString();
    }

    /**
     * @return json格式字符串
     */
    public static String notificationAttachmentToJsonString(V2NIMMessageNotificationAttachment from) {
        // Output shape: an optional "id" holding the notification type's value, and a "data"
        // object with the target IDs, the server extension, the chat-ban flag and, when present, a
        // "tinfo" object of changed team fields.
        JSONObject json = new JSONObject();
        try {
            if (from.getType() != null) {
                json.put("id", from.getType().getValue());
            }

            JSONObject data = new JSONObject();
            // JsonUtils turns the target ID list into a JSON array.
            data.put("ids", JsonUtils.toJsonArray(from.getTargetIds()));
            data.put("attach", from.getServerExtension());
            // The boolean chat-ban flag is written as 1 or 0, not as true or false.
            data.put("mute", from.isChatBanned() ? 1 : 0);

            V2NIMUpdatedTeamInfo updatedTeamInfo = from.getUpdatedTeamInfo();

            // "tinfo" is added only when updated team info exists. Each field is written under its
            // own numeric string key and only when non-null, so an update changing just the name
            // produces an object with a single key; enum modes are written as their numeric
            // values.
            if (updatedTeamInfo != null) {
                JSONObject tinfo = new JSONObject();
                if (updatedTeamInfo.getName() != null) {
                    tinfo.put("3", updatedTeamInfo.getName());
                }
                if (updatedTeamInfo.getMemberLimit() != null) {
                    tinfo.put("6", updatedTeamInfo.getMemberLimit());
                }
                if (updatedTeamInfo.getIntro() != null) {
                    tinfo.put("14", updatedTeamInfo.getIntro());
                }
                if (updatedTeamInfo.getAnnouncement() != null) {
                    tinfo.put("15", updatedTeamInfo.getAnnouncement());
                }
                if (updatedTeamInfo.getAvatar() != null) {
                    tinfo.put("20", updatedTeamInfo.getAvatar());
                }
                if (updatedTeamInfo.getServerExtension() != null) {
                    tinfo.put("18", updatedTeamInfo.getServerExtension());
                }
                if (updatedTeamInfo.getCustomerExtension() != null) {
                    tinfo.put("19", updatedTeamInfo.getCustomerExtension());
                }
                if (updatedTeamInfo.getJoinMode() != null) {
                    tinfo.put("16", updatedTeamInfo.getJoinMode().getValue());
                }
                if (updatedTeamInfo.getAgreeMode() != null) {
                    tinfo.put("21", updatedTeamInfo.getAgreeMode().getValue());
                }
                if (updatedTeamInfo.getInviteMode() != null) {
                    tinfo.put("22", updatedTeamInfo.getInviteMode().getValue());
                }
                if (updatedTeamInfo.getUpdateInfoMode() != null) {
                    tinfo.put("23", updatedTeamInfo.getUpdateInfoMode().getValue());
                }
                if (updatedTeamInfo.getUpdateExtensionMode() != null) {
                    tinfo.put("24", updatedTeamInfo.getUpdateExtensionMode().getValue());
                }
                if (updatedTeamInfo.getChatBannedMode() != null) {
                    tinfo.put("101", updatedTeamInfo.getChatBannedMode().getValue());
                }
                data.put("tinfo", tinfo);
            }

            // "data" is attached last, so if any put above throws, the returned string may lack
            // "data" entirely; the exception is only logged.
            json.put("data", data);
        } catch (JSONException e) {
            Logger.e("V2MessageModelConverter", "getAttachmentJsonString JSONException:" + from, e);
        }
        return json.toString();
    }

    /**
     * Copies the four broadcast values into the V2 notification in constructor order: ID, sender,
     * time, content.
     */
    public static V2NIMBroadcastNotification toBroadcastNotification(BroadcastMessage from) {
        BroadcastNotificationImpl notification = new BroadcastNotificationImpl(
                from.getId(),
                from.getFromAccount(),
                from.getTime(),
                from.getContent());
        return notification;
    }

    /**
     * Builds a V2 custom notification from a legacy one plus separately supplied overrides. The
     * boxed and list parameters may be null; a null override leaves the builder default instead of
     * overwriting it.
     */
    public static V2NIMCustomNotification toCustomNotification(
            CustomNotification in,
            List<String> forcePushAccountIds,
            String forcePushContent,
            Boolean forcePush,
            Boolean routeEnabled,
            NIMAntiSpamOption antiSpamOption,
            String clientNotificationId
    ) {
        CustomNotificationImpl customNotification = new CustomNotificationImpl();
        // The antispam config is set only when an option is supplied, and only its enable flag and
        // content are carried; without an option the notification has no antispam config.
        if (null != antiSpamOption) {
            V2NIMNotificationAntispamConfig.V2NIMNotificationAntispamConfigBuilder notificationAntispamConfigBuilder = V2NIMNotificationAntispamConfig.V2NIMNotificationAntispamConfigBuilder.builder();
            notificationAntispamConfigBuilder.withAntispamEnabled(antiSpamOption.enable)
                    .withAntispamCustomNotification(antiSpamOption.content);
            V2NIMNotificationAntispamConfig v2NIMNotificationAntispamConfig = notificationAntispamConfigBuilder.build();
            customNotification.setAntispamConfig(v2NIMNotificationAntispamConfig);
        }
        customNotification.setContent(in.getContent());
        customNotification.setConversationType(toConversationType(in.getSessionType()));
        V2NIMNotificationConfig.V2NIMNotificationConfigBuilder configBuilder = V2NIMNotificationConfig.V2NIMNotificationConfigBuilder.builder();
        // Unread counting is taken from the legacy config only when that config exists.
        if (in.getConfig() != null) {
            configBuilder.withUnreadEnabled(in.getConfig().enableUnreadCount);
        }
        // Offline delivery is the inverse of the online-only flag: sendToOnlineUserOnly=true gives
        // offline disabled, false gives offline enabled.
        configBuilder.withOfflineEnabled(!in.isSendToOnlineUserOnly());
        configBuilder.withClientNotificationId(clientNotificationId);
        V2NIMNotificationConfig notificationConfig = configBuilder.build();
        customNotification.setNotificationConfig(notificationConfig);

        V2NIMNotificationPushConfig.V2NIMNotificationPushConfigBuilder pushConfigBuilder = V2NIMNotificationPushConfig.V2NIMNotificationPushConfigBuilder.builder();
        // Push enabled, push nick, push content and the encoded payload are all set only when the
        // legacy config exists, so a notification without a config keeps builder defaults even if
        // it has push text.
        if (in.getConfig() != null) {
            pushConfigBuilder.withPushEnabled(in.getConfig().enablePush)
                    .withPushNickEnabled(in.getConfig().enablePushNick)
                    .withPushContent(in.getApnsText())
                    .withPushPayload(ExtensionCodec.toJsonString(in.getPushPayload()));
        }

        // Each force-push override is applied only when non-null.
        if (forcePushAccountIds != null) {
            pushConfigBuilder.withForcePushAccountIds(forcePushAccountIds);
        }
        if (forcePushContent != null) {
            pushConfigBuilder.withForcePushContent(forcePushContent);
        }
        if (forcePush != null) {
            pushConfigBuilder.withForcePush(forcePush);
        }
        V2NIMNotificationPushConfig notificationPushConfig = pushConfigBuilder.build();
        customNotification.setPushConfig(notificationPushConfig);
        // The receiver is resolved against the currently logged-in account; see resolveSessionId
        // for how P2P sessions are handled.
        customNotification.setReceiverId(resolveSessionId(
                in.getSessionType(),
                in.getFromAccount(),
                in.getSessionId(),
                AccountInfo.getAccount()));
        // The route flag comes from the routeEnabled parameter and the environment from the legacy
        // notification; either one is left at its default when null.
        V2NIMNotificationRouteConfig.V2NIMNotificationRouteConfigBuilder routeConfigBuilder = V2NIMNotificationRouteConfig.V2NIMNotificationRouteConfigBuilder.builder();
        if (routeEnabled != null) {
            routeConfigBuilder.withRouteEnabled(routeEnabled);
        }
        if (in.getEnv() != null) {
            routeConfigBuilder.withRouteEnvironment(in.getEnv());
        }
        V2NIMNotificationRouteConfig notificationRouteConfig = routeConfigBuilder.build();
        customNotification.setRouteConfig(notificationRouteConfig);
        customNotification.setSenderId(in.getFromAccount());
        customNotification.setTimestamp(in.getTime());
        return customNotification;
    }

    /**
     * 计算通知的接收方：P2P 时若自己是发送方则为 sessionId，否则为自己的账号；其他会话类型为 sessionId
     *
     * @param sessionType 会话类型，为空或 None 时返回空字符串
     * @param from        发送方账号
     * @param sessionId   会话 ID
     * @param accid       当前账号
     */
    public static String resolveSessionId(SessionTypeEnum sessionType, String from, String sessionId, String accid) {
        // Examples with accid "a": P2P from "a" in session "b" gives "b" (the peer), P2P from "b"
        // gives "a"; Team with session "t1" gives "t1". A null accid in P2P gives "".
        if (sessionType == null || sessionType == SessionTypeEnum.None) {
            return "";
        } else if (sessionType == SessionTypeEnum.P2P) {
            if (accid == null) {
                return "";
            } else if (accid.equals(from)) {
                return sessionId;
            } else {
                return accid;
            }
        } else {
            return sessionId;
        }
    }

    /**
     * Null and any type other than P2P, Team and Super Team become None, so UNKNOWN and None
     * correspond in both directions.
     */
    public static SessionTypeEnum toSessionType(V2NIMConversationType type) {
        if (type == null) {
            return SessionTypeEnum.None;
        }
        switch (type) {
            case V2NIM_CONVERSATION_TYPE_P2P:
                return SessionTypeEnum.P2P;
            case V2NIM_CONVERSATION_TYPE_TEAM:
                return SessionTypeEnum.Team;
            case V2NIM_CONVERSATION_TYPE_SUPER_TEAM:
                return SessionTypeEnum.SUPER_TEAM;
            default:
                return SessionTypeEnum.None;
        }
    }

    /**
     * Reverse of toSessionType: null and unlisted values, including None, become UNKNOWN, and the
     * three listed types round-trip unchanged.
     */
    public static V2NIMConversationType toConversationType(SessionTypeEnum type) {
        if (type == null) {
            return V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
        switch (type) {
            case P2P:
                return V2NIM_CONVERSATION_TYPE_P2P;
            case Team:
                return V2NIM_CONVERSATION_TYPE_TEAM;
            case SUPER_TEAM:
                return V2NIM_CONVERSATION_TYPE_SUPER_TEAM;
            default:
                return V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
    }

    /**
     * Unwraps the key and comment option and builds the same result as toQuickComment; option and
     * both of its parts must be non-null, as they are dereferenced directly.
     */
    public static MessageQuickCommentImpl toHandleQuickComment(HandleQuickCommentOption option) {
        QuickCommentOptionWrapper key = option.getKey();
        QuickCommentOption commentOption = option.getCommentOption();
        return new MessageQuickCommentImpl(MessageReferImpl.fromMessageKey(key),
                commentOption.getFromAccount(),
                commentOption.getReplyType(),
                commentOption.getTime(),
                commentOption.getExt());
    }

    /**
     * The message reference is derived from the key via MessageReferImpl.fromMessageKey; sender,
     * reply type, time and extension come from the comment option.
     */
    public static MessageQuickCommentImpl toQuickComment(QuickCommentOptionWrapper key, QuickCommentOption commentOption) {
        return new MessageQuickCommentImpl(MessageReferImpl.fromMessageKey(key),
                commentOption.getFromAccount(),
                commentOption.getReplyType(),
                commentOption.getTime(),
                commentOption.getExt());
    }

    /**
     * The conversation ID is always built from the team ID with the TEAM conversation type; server
     * ID, client message ID, both counts and the new reader are copied as they are.
     */
    public static V2NIMTeamMessageReadReceipt toTeamReadReceipt(TeamMsgAckInfo v1ReadReceipt) {
        TeamMessageReadReceiptImpl v2ReadReceipt = new TeamMessageReadReceiptImpl(
                V2NIMConversationIdUtil.conversationId(v1ReadReceipt.getTeamId(), V2NIM_CONVERSATION_TYPE_TEAM),
                v1ReadReceipt.getMessageServerId(),
                v1ReadReceipt.getMsgId(),
                v1ReadReceipt.getAckCount(),
                v1ReadReceipt.getUnAckCount(),
                v1ReadReceipt.getNewReaderAccount()
        );

        return v2ReadReceipt;
    }

    /**
     * 一批刚存下的群消息更新群会话的最近联系人：最新的一条作为最近消息，收到的消息计入未读，
     * 正在查看的会话（setCurrentConversation）中的除外
     *
     * @return 没有消息时为 null
     */
    public static RecentContactRequest toRecentContact(List<IMMessageImpl> messages, String teamId) {
        // Only the single newest message feeds the recent contact; unread counts add up across the
        // whole batch.
        IMMessageImpl newest = null;
        int unread = 0;
        // The current conversation ID is read once before the loop, so every message in the batch
        // is compared against the same value.
        String current = LocalConversationCache.getInstance().getCurrentConversationId();
        for (IMMessageImpl message : messages) {
            // The >= comparison makes a later message in the list win a tie: for times 100, 200,
            // 200 the third message becomes newest.
            if (newest == null || message.getTime() >= newest.getTime()) {
                newest = message;
            }
            // A message counts as unread only when it is incoming, its config is null or allows
            // unread counting, and its own conversation ID differs from the current one. For
            // example, two incoming messages with unread enabled while another conversation is
            // open add 2.
            if (message.getDirect() == MsgDirectionEnum.In && (message.getConfig() == null || message.getConfig().enableUnreadCount)
                    && !V2NIMConversationIdUtil.conversationId(message.getSessionId(), message.getSessionType()).equals(current)) {
                unread++;
            }
        }
        // An empty list yields null; a null list throws NullPointerException at the loop.
        if (newest == null) {
            return null;
        }
        // ExtensionCodec builds the request from the newest message; a null result is returned as
        // is.
        RecentContactRequest recent = ExtensionCodec.toRecentContactRequest(newest);
        // The request is saved only when the batch added unread messages, e.g. a stored count of 3
        // plus 2 new gives 5. With no new unread, the request is returned without being saved
        // here.
        if (recent != null && unread > 0) {
            recent.setUnreadCount(recent.getUnreadCount() + unread);
            ExtensionCodec.saveRecentContact(recent);
        }
        return recent;
    }
}
