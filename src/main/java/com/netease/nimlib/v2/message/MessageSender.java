/*
 * Sends, stores, revokes, deletes and acknowledges chat messages for the current account. A send
 * passes through these stages: validation, optional client anti-spam, copying the send parameters
 * onto the message, a local save with fail status, a sending state, session and conversation
 * notifications, and finally either a file upload whose success callback dispatches the send or an
 * immediate dispatch. dispatchMessage builds a Property packet keyed by integer tags in
 * buildPacket and picks a request class by conversation type. Singletons such as UploadTaskCache,
 * MessageSendingStateCache and AntispamRecorder are shared, each keyed by the message client id.
 * Revoke and both delete paths go through dispatchRemoval, which, once the server answers OK,
 * marks the messages deleted, removes them locally and emits deleted or revoked notifications.
 */
package com.netease.nimlib.v2.message;

import com.netease.nimlib.push.packet.property.Property;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request.SendMessageRequest;
import com.netease.nimlib.biz.request2.MessageKeyListRequest;
import com.netease.nimlib.biz.request2.MessageKeyRequest;
import com.netease.nimlib.biz.request2.MessageReceiptRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.v2.message.impl.MessageDeletedNotificationImpl;
import com.netease.nimlib.v2.message.impl.MessageRevokeNotificationImpl;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.v2.team.V2TeamHelper;
import com.netease.nimlib.biz.request.TalkRequest;
import com.netease.nimlib.biz.request.TalkRequestTask;
import com.netease.nimlib.biz.request.V2TalkRequest;
import com.netease.nimlib.biz.request.V2TalkRequestAlt;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.database.SdkDatabase;
import com.netease.nimlib.friend.FriendAliasHelper;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.transfer.cache.CacheFileHelper;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.net.upload.UploadManager;
import com.netease.nimlib.push.PushInfo;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageTargetConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIConfigParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.AliasManager;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgDBHelperUtils;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.session.ServerTimeManager;
import com.netease.nimlib.session.SessionHelper;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.session.TimeConsumingStats;
import com.netease.nimlib.session.UploadTaskCache;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StoragePaths;
import com.netease.nimlib.v2.ai.AiProtocolTransfer;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.database.MessageSendingStateCache;
import com.netease.nimlib.v2.database.V2MessageDatabaseHelper;
import com.netease.nimlib.v2.invocation.V2ResultHolder;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;
import com.netease.nimlib.v2.message.result.impl.AntispamResultImpl;
import com.netease.nimlib.v2.message.result.impl.SendMessageResultImpl;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;
import com.netease.nimlib.v2.service.ParamChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no state besides the singleton instance; sendMessage and the two argument checkers are
 * instance methods, and everything else is static.
 */
public class MessageSender {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile MessageSender instance;

    private MessageSender() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null outside it from
     * each creating an instance.
     */
    public static MessageSender getInstance() {
        if (instance == null) {
            synchronized (MessageSender.class) {
                if (instance == null) {
                    instance = new MessageSender();
                }
            }
        }
        return instance;
    }

    /**
     * The outcome reaches the caller only through responder; every rejected case finishes it and
     * returns early. When refMessage is given, the message becomes a thread reply, and the
     * conversation type and receiver are taken from refMessage instead of the passed values.
     */
    public void sendMessage(
            final Responder responder,
            V2NIMMessage message,
            V2NIMMessage refMessage,
            V2NIMConversationType conversationType,
            String receiverId,
            V2NIMSendMessageParams v2NIMSendMessageParams
    ) {

        // 1. check args
        if (refMessage == null ? !checkSendArgs(responder, message, conversationType, receiverId) : !checkMessagePair(responder, message, refMessage)) {
            // Without a referenced message the target must be valid (checkSendArgs); with one,
            // only the flags of both messages are checked, because the target comes from
            // refMessage later. checkSendArgs finishes the responder itself for the failures it
            // detects.
            return;
        }

        // A message that already carries a server id has been sent before, so sending it again is
        // rejected as misuse.
        if (!TextUtils.isEmpty(message.getMessageServerId())) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "message.serverId is not empty: " + message).finish();
            return;
        }

        // orDefault turns a null lookup into 0, so only a positive id found for this client id
        // counts as an existing stored message.
        long msgId = NimUtils.orDefault(MsgDBHelper.queryServerIdByUuid(message.getMessageClientId()), 0L);
        if (msgId > 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "message has exist in db: " + message).finish();
            return;
        }

        // UploadTaskCache marks each client id during a send, so a second send of the same file
        // message while the first is still registered is refused instead of starting a second
        // upload.
        if (message.getAttachment() instanceof V2NIMMessageFileAttachment && UploadTaskCache.getInstance().hasUpload(message.getMessageClientId())) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_ALREADY_EXIST.getCode(), "message is uploading: " + message).finish();
            return;
        }

        // Defaults replace a null params object so that every getter used below can be called
        // without a null check on the params.
        if (v2NIMSendMessageParams == null) {
            Logger.d("V2MessageSender", "sendMessage sendMessageParams is null, use default");
            v2NIMSendMessageParams = V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().build();
        }
        // 客户端反垃圾检测
        LocalAntiSpamResult localAntiSpamResult = null;
        // The rest of this method depends on the MessageImpl implementation; any other
        // V2NIMMessage implementation fails this cast with ClassCastException.
        MessageImpl msg = (MessageImpl) message;
        // Local anti-spam runs only when the caller enabled it and the message is text or tips;
        // other types skip straight to the config copying.
        if (v2NIMSendMessageParams.isClientAntispamEnabled() && MessageTypeChecker.isTextOrTips(msg.getMessageType())) {
            localAntiSpamResult = NIMClient.getService(MsgService.class).checkLocalAntiSpam(message.getText(), v2NIMSendMessageParams.getClientAntispamReplace());
            AntispamResultImpl result = AntispamResultImpl.fromLocalResult(localAntiSpamResult, message.getText());
            // A null result from fromLocalResult leaves the message unchanged; localAntiSpamResult
            // is still kept and later decides packet tag 24 in buildPacket.
            if (result != null) {
                AntispamRecorder.getInstance().record(message, result);
                // In replace mode the text is rewritten before the save, so both the stored row
                // and the packet carry the replaced text.
                if (result.getOperateType() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_REPLACE) {
                    msg.setText(result.getReplacedText());
                } else if (result.getOperateType() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_CLIENT_SHIELD) {
                    AntispamRecorder.getInstance().take(msg.getMessageClientId());
                    msg.setSenderId(AccountInfo.getAccountId());
                    boolean update = prepareMessage(conversationType, receiverId, receiverId, msg);
                    msg.setStatus(MsgStatusEnum.fail);
                    V2MessageDatabaseHelper.saveMessage(msg, update);
                    // Sending is published before failed, so observers that track transitions see
                    // the usual order rather than a bare failure.
                    MessageSendingStateCache.putState(msg.getMessageClientId(), V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING);
                    DataSyncNotifier.notifyMessageState(msg, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING, null);
                    int errCode = V2NIMErrorCode.V2NIM_ERROR_CODE_CLIENT_ANTISPAM.getCode();
                    V2MessageDatabaseHelper.updateMessageErrorCode(msg.getMessageClientId(), errCode);
                    MessageSendingStateCache.putState(msg.getMessageClientId(), V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    DataSyncNotifier.notifyMessageState(msg, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, null);
                    msg.setErrorCodeOfMessageStatus(errCode);
                    responder.setResult(
                            new SendMessageResultImpl(message, "", result)
                    ).setError(errCode, "Message blocked by client anti-spam shield: " + message.getText()).finish();
                    return;
                }
            }
        }

        // use refMessage conversation type & receiverId
        MessageImpl refMsg = null;
        // A non-MessageImpl refMessage leaves conversationType and receiverId as passed; only a
        // MessageImpl overrides them with its own conversation type and session id.
        if (refMessage instanceof MessageImpl) {
            refMsg = (MessageImpl) refMessage;
            conversationType = refMsg.getConversationType();
            receiverId = refMsg.getSessionId();
        }

        // If refMsg has no thread root, refMsg itself starts the thread, so reply and root both
        // point at it. Otherwise the new message inherits refMsg's root, so every reply in a
        // thread shares one root. buildPacket makes the same choice for tags 34 to 38.
        if (refMsg != null) {
            msg.setThreadReply(MessageReferImpl.fromLegacyMessage((ReceiptMessage) refMsg));
            if (refMsg.getThreadRoot() == null) { // 如果是根消息，则threadTop填充自身
                msg.setThreadRoot(MessageReferImpl.fromLegacyMessage((ReceiptMessage) refMsg));
            } else {
                msg.setThreadRoot(refMsg.getThreadRoot());
            }
        }

        // Stays false when no message config is given; it decides whether conversation listeners
        // get the sending message as the new last message below.
        boolean isNeedNotifyConvUpdate = false;
        V2NIMMessageConfig msgConfig = v2NIMSendMessageParams.getMessageConfig();
        if (msgConfig != null) {
            isNeedNotifyConvUpdate = msgConfig.isLastMessageUpdateEnabled();
            msg.setMessageConfig(msgConfig);
        }
        // Each optional config is copied only when present, so a config already set on the message
        // survives when the params leave it null.
        if (v2NIMSendMessageParams.getAntispamConfig() != null) {
            msg.setAntispamConfig(v2NIMSendMessageParams.getAntispamConfig());
        }
        if (v2NIMSendMessageParams.getPushConfig() != null) {
            msg.setPushConfig(v2NIMSendMessageParams.getPushConfig());
        }
        if (v2NIMSendMessageParams.getRobotConfig() != null) {
            msg.setRobotConfig(v2NIMSendMessageParams.getRobotConfig());
        }
        if (v2NIMSendMessageParams.getRouteConfig() != null) {
            msg.setRouteConfig(v2NIMSendMessageParams.getRouteConfig());
        }
        if (v2NIMSendMessageParams.getAIConfig() != null) {
            msg.setAiConfigParams(v2NIMSendMessageParams.getAIConfig());
        }
        if (v2NIMSendMessageParams.getTargetConfig() != null) {
            msg.setTargetConfig(v2NIMSendMessageParams.getTargetConfig());
        }

        // 2. save db
        msg.setSenderId(AccountInfo.getAccountId());
        // For a send, receiverId serves as both receiver and session id. The returned flag is true
        // when a local row with this client id exists, and it makes the save an update and sets
        // packet tag 13.
        boolean update = prepareMessage(conversationType, receiverId, receiverId, msg);
        msg.setStatus(MsgStatusEnum.fail);  // save message with fail status
        V2MessageDatabaseHelper.saveMessage(msg, update);

        // The sending state is kept in MessageSendingStateCache apart from the stored status,
        // which stays fail at this point.
        MessageSendingStateCache.putState(msg.getMessageClientId(), V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING);

        // 耗时打点
        Logger.d("V2MessageSender", "before send msg, uuid=" + msg.getMessageClientId());

        // update recent contact
        RecentContactRequest recentInfo = SessionHelper.toRecentContact(msg);

        // The client id is marked uploading for every message, not only file messages; the check
        // near the top reads this mark for file attachments, and startUpload's failure and cancel
        // paths remove it.
        UploadTaskCache.getInstance().markUploading(message.getMessageClientId());

        // A new session is always announced; an existing one is announced only when last-message
        // update is enabled, and then it shows the sending status.
        if (recentInfo != null) {
            if (isNeedNotifyConvUpdate) {
                recentInfo.setMsgStatus(MsgStatusEnum.sending);
                DataSyncNotifier.notifySessionChanged(recentInfo);
            } else if (recentInfo.isNewSession()) {
                DataSyncNotifier.notifySessionChanged(recentInfo);
            }
        }
        // The conversation gets this message as its last message only when last-message update is
        // enabled. A new session yields a created notification, and an existing one yields a
        // changed notification only under that same setting.
        if (SdkConfig.isConversationEnabled()) {
            LocalConversationImpl conv = V2LocalConversationCacheHelper.getInstance()
                    .buildConversationFromInfo(recentInfo, isNeedNotifyConvUpdate ? msg : null);
            // notify conversation updated
            if (recentInfo != null && conv != null) {
                if (recentInfo.isNewSession()) {
                    LocalConversationNotificationCenter.notifyConversationCreated(conv);
                } else if (isNeedNotifyConvUpdate) {
                    LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(conv));
                }
            }
        }

        // notify last message changed
        ConversationCache.getInstance().updateLastMessageState(msg, V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL, true);

        // The send start time uses elapsedRealtime, a monotonic clock, so it is not affected by
        // changes to the wall clock.
        ReportManager.getInstance().recordSendStart(msg, SystemClock.elapsedRealtime());

        // True means an upload has started and dispatchMessage will run from its success callback;
        // false means no upload is needed and the packet goes out now. uploadAttachment throws
        // IllegalArgumentException for a missing file or a size or md5 mismatch, and by then the
        // message is already saved and marked sending.
        if (uploadAttachment(msg, refMsg, conversationType, receiverId, update, localAntiSpamResult, responder)) {
            DataSyncNotifier.notifyMessageState(msg, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING, V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
        } else {
            DataSyncNotifier.notifyMessageState(msg, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING, null);
            dispatchMessage(msg, refMsg, conversationType, receiverId, update, localAntiSpamResult, responder);
        }

    }

    /**
     * 保存消息
     *
     * @param responder        响应
     * @param message          消息
     * @param conversationId   会话ID
     * @param senderId         消息发送方
     * @param messageTimestamp 消息发送时间
     */
    public static void saveMessage(Responder responder, V2NIMMessage message, String conversationId, String senderId, long messageTimestamp) {
        // When either check fails this method returns without replying further here.
        if (!ParamChecker.checkMessage(responder, message) ||
                !ParamChecker.checkConversationId(responder, conversationId)) {
            return;
        }

        // The conversation id is split into its type and target id; the target id becomes the
        // session id, while the receiver may change below.
        V2NIMConversationType sessionType = V2NIMConversationIdUtil.conversationType(conversationId);
        String receiverId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        String sessionId = receiverId;
        // An empty sender defaults to the current account, which makes the message outgoing.
        if (TextUtils.isEmpty(senderId)) {
            senderId = AccountInfo.getAccountId();
        }
        // A P2P message from someone else must come from the conversation target. For a
        // conversation with "bob" and senderId "bob", the receiver becomes the current account and
        // the session stays "bob"; senderId "carol" is rejected as an invalid parameter.
        if (sessionType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P && !TextUtils.equals(AccountInfo.getAccountId(), senderId)) {
            if (!TextUtils.equals(receiverId, senderId)) {
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "sender is invalid: " + senderId).finish();
                return;
            }
            receiverId = AccountInfo.getAccountId();
        }
        // 2. save db
        MessageImpl msg = (MessageImpl) message;
        msg.setSenderId(senderId);
        // A positive messageTimestamp wins; otherwise an existing positive create time is kept;
        // otherwise the server time is used.
        if (messageTimestamp > 0) {
            msg.setCreateTime(messageTimestamp);
        } else {
            if (msg.getCreateTime() <= 0) {
                msg.setCreateTime(ClockUtil.getServerTime());
            }
        }
        // A client id is generated when missing, so prepareMessage's lookup and the stored row
        // have a key.
        if (TextUtils.isEmpty(message.getMessageClientId())) {
            msg.setClientId(NimUtils.generateClientId());
        }
        boolean update = prepareMessage(sessionType, receiverId, sessionId, msg);
        // A saved-only message is never sent, so it is stored as success directly.
        msg.setStatus(MsgStatusEnum.success);

        // An existing row with this client id is not overwritten; the call reports
        // RESOURCE_ALREADY_EXIST. prepareMessage has already filled the routing fields on msg by
        // this point.
        if (update) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_ALREADY_EXIST).finish();
            return;
        }

        String recentTalkingId = msg.getSessionId();
        SessionTypeEnum recentTalkingType = msg.getConversationTypeV1();
        String fromId = msg.getSenderId();
        String alias = FriendAliasHelper.getFriendAlias(fromId);
        if (TextUtils.isEmpty(alias)) {
            alias = AliasManager.getInstance().getAlias(recentTalkingId, recentTalkingType, fromId);
        }
        // For a sender other than the current account with no live alias, a stored alias is looked
        // up and written back through saveAlias.
        if (TextUtils.isEmpty(alias) && fromId != null && !fromId.equals(AccountInfo.getAccountId())) {
            alias = AliasManager.getInstance().getStoredAlias(recentTalkingId, recentTalkingType, fromId);
            if (!TextUtils.isEmpty(alias)) {
                AliasManager.getInstance().saveAlias(recentTalkingId, recentTalkingType, fromId, alias, true);
            }
        }
        // saveMessage's boolean decides the branch: true leads to session, conversation and state
        // notifications, and false marks the message failed.
        if (V2MessageDatabaseHelper.saveMessage(msg, update)) { // pass
            // update recent contact
            boolean sessionUpdate = SessionHelper.updateSession(msg, true);
            RecentContactRequest recentContact = SessionHelper.toRecentContact(msg, sessionUpdate ? 1 : 0, true);
            DataSyncNotifier.notifySessionChanged(recentContact);

            if (recentContact != null && SdkConfig.isConversationEnabled()) {
                LocalConversationImpl conv = null;
                // If this message became the session's recent message, the conversation is built
                // from it. If the session changed for another reason, the newest session-update
                // message is read back from the database. Otherwise conv stays null and no
                // conversation notification is sent.
                if (msg.getMessageClientId().equals(recentContact.getRecentMessageId())) {
                    conv = V2LocalConversationCacheHelper.getInstance().buildConversationFromInfo(recentContact, msg);
                } else if (sessionUpdate) {
                    IMMessageImpl lastMsg = MsgDBHelper.queryLatestSessionUpdateMessage(recentContact.getContactId(), recentContact.getSessionType().getValue());
                    conv = V2LocalConversationCacheHelper.getInstance().buildConversation(recentContact, lastMsg);
                }
                // notify conversation updated
                if (conv != null) {
                    if (recentContact.isNewSession()) {
                        LocalConversationNotificationCenter.notifyConversationCreated(conv);
                    } else {
                        LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(conv));
                    }
                }
            }

            // notify last message changed
            ConversationCache.getInstance().updateLastMessageState(msg, V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL);

            DataSyncNotifier.notifyMessageState(msg, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED, null);

            // On success the stored message itself is the result, with its sender, time, routing
            // and local id now filled.
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).setResult(msg).finish();
            return;
        } else { // fail
            // A failed database write is also published as a failed sending state before the
            // responder gets DATABASE_WRITE_FAILED.
            msg.setStatus(MsgStatusEnum.fail);
            DataSyncNotifier.notifyMessageState(msg, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, null);
        }

        responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_DATABASE_WRITE_FAILED).finish();
    }

    /**
     * Fills receiver, session, conversation type, cached conversation id and direction (Out when
     * isSelf, else In). It then looks up the local row id for the client id and stores it on msg.
     * Example: a lookup of 0 returns false, so the caller inserts; a lookup of 42 returns true, so
     * the caller updates row 42.
     */
    private static boolean prepareMessage(V2NIMConversationType conversationType, String receiverId, String sessionId, MessageImpl msg) {
        msg.setReceiverId(receiverId);
        msg.setSessionId(sessionId);
        msg.setConversationType(conversationType);
        msg.setConversationIdCache(V2NIMConversationIdUtil.conversationId(sessionId, conversationType));
        msg.setDirect(msg.isSelf() ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        long serverId = MsgDBHelper.queryMessageIdByUuid(msg.getMessageClientId());
        msg.setMessageId(serverId); // set msg id, use to update
        return serverId > 0L;
    }

    /**
     * The packet is built before the conversation type is checked, so buildPacket's side effects,
     * such as clearing the target config, happen even when an unsupported type is then rejected.
     */
    private static void dispatchMessage(MessageImpl msg, MessageImpl refMsg, V2NIMConversationType conversationType, String receiverId, boolean update, LocalAntiSpamResult localAntiSpamResult, Responder responder) {

        Property packet = buildPacket(msg, refMsg, conversationType, receiverId, update, localAntiSpamResult);

        // 4. send message
        TalkRequest request;
        // P2P uses TalkRequest, team uses V2TalkRequestAlt and super team uses V2TalkRequest; any
        // other type finishes the responder with INVALID_PARAMETER.
        if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            request = new TalkRequest();
        } else if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            request = new V2TalkRequestAlt();
        } else if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM){
            request = new V2TalkRequest();
        } else{
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversation type:" + conversationType).finish();
            return;
        }

        // The responder travels with the request, and the request is marked to expect a server
        // response before it is wrapped in a MESSAGE_SEND task.
        request.setResponder(responder);
        request.setPacket(packet);
        request.setNeedResponse(true);
        RequestDispatcher.getInstance().dispatch(new TalkRequestTask(request, TaskConfig.MESSAGE_SEND));
    }

    /**
     * Checks run in this order: the message itself, then a conversation type that is neither null
     * nor UNKNOWN, then a non-empty receiver. The first failure stops the rest, and the two checks
     * written here finish the responder themselves.
     */
    private boolean checkSendArgs(Responder responder, V2NIMMessage message, V2NIMConversationType conversationType, String receiverId) {
        // 1. check args
        if (!ParamChecker.checkMessage(responder, message)) {
            return false;
        }

        if (conversationType == null || conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationType: " + conversationType).finish();
            return false;
        }

        if (TextUtils.isEmpty(receiverId)) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid receiverId: " + receiverId).finish();
            return false;
        }
        return true;
    }

    /**
     * The new message and the referenced message go through checkMessageFlags with different first
     * flags (false for the new one, true for the referenced one); the first one that fails stops
     * the send.
     */
    private boolean checkMessagePair(Responder responder, V2NIMMessage msg, V2NIMMessage refMsg) {
        if (!ParamChecker.checkMessageFlags(responder, msg, false, true)) {
            return false;
        }

        if (!ParamChecker.checkMessageFlags(responder, refMsg, true, true)) {
            return false;
        }

        return true;
    }


    // build the send-message packet from the message and its configs
    private static Property buildPacket(MessageImpl msg, MessageImpl refMsg, V2NIMConversationType conversationType, String receiverId, boolean update, LocalAntiSpamResult localAntiSpamResult) {
        // Every field goes under an integer tag; some tags are always written and others only when
        // their value or config is present.
        Property packet = new Property();
        packet.put(1, receiverId);
        packet.put(9, msg.getText());
        packet.put(11, msg.getMessageClientId());
        packet.put(8, msg.getMessageType().getValue());

        // A subtype goes into the packet only when it is positive.
        if (msg.getSubType() > 0) {
            packet.put(41, msg.getSubType());
        }

        // The device token is added only when the receiver is the current account; this relies on
        // prepareMessage having set a non-null receiver id.
        if (msg.getReceiverId().equals(AccountInfo.getAccountId())) {
            packet.put(5, PushInfo.getDeviceToken());
        }
        // Carries prepareMessage's result as 1 for a message already stored locally and 0
        // otherwise.
        packet.put(13, update ? 1 : 0);
        // The server timestamp is sent only when the account enables timestamps and
        // ServerTimeManager reports a non-negative value.
        if (AccountInfo.isTimestampEnabled()) {
            long serverTimestamp = ServerTimeManager.getInstance().getTimestamp();
            if (serverTimestamp >= 0) {
                packet.put(14, serverTimestamp);
            }
        }
        if (msg.getMessageConfig().isReadReceiptEnabled()) {
            packet.put(26, 1);
        }

        // An empty server extension is left out rather than sent as an empty field.
        if (!TextUtils.isEmpty(msg.getServerExtension())) {
            packet.put(15, msg.getServerExtension());
        }

        // callback extension
        packet.put(40, msg.getCallbackExtension());

        V2NIMMessageAttachment attachment = msg.getAttachment();
        if (attachment != null) {
            // File attachments serialize through toRawString(true); every other attachment sends
            // its raw string unchanged.
            packet.put(10, attachment instanceof FileAttachmentImpl ? ((FileAttachmentImpl) attachment).toRawString(true) : attachment.getRaw());
        }
        // With push enabled, tag 107 is 1, content and payload are added when non-empty, and the
        // nick and force flags carry their values. With push disabled, only tags 107, 110 and 20
        // are written, each as 0.
        if (msg.getPushConfig().isPushEnabled()) {
            packet.put(107, 1);
            if (!TextUtils.isEmpty(msg.getPushConfig().getPushContent())) {
                packet.put(17, msg.getPushConfig().getPushContent());
            }
            if (!TextUtils.isEmpty(msg.getPushConfig().getPushPayload())) {
                packet.put(16, msg.getPushConfig().getPushPayload());
            }
            packet.put(110, msg.getPushConfig().isPushNickEnabled() ? 1 : 0);
            packet.put(20, msg.getPushConfig().isForcePush() ? 1 : 0);
            if (!TextUtils.isEmpty(msg.getPushConfig().getForcePushContent())) {
                packet.put(19, msg.getPushConfig().getForcePushContent());
            }
            List<String> pushList = msg.getPushConfig().getForcePushAccountIds();
            // A null force-push account list sends a fixed constant string; a non-null list, even
            // an empty one, is joined by SessionHelper.
            packet.put(18, pushList == null ?
                    "#%@all@%#" :
                    SessionHelper.joinAccountIds(pushList));
        } else {
            packet.put(107, 0);
            packet.put(110, 0);
            packet.put(20, 0);
        }
        // These message-config switches are written on every send as 1 or 0, whatever their
        // values.
        packet.put(100, msg.getMessageConfig().isHistoryEnabled() ? 1 : 0);
        packet.put(101, msg.getMessageConfig().isRoamingEnabled() ? 1 : 0);
        packet.put(102, msg.getMessageConfig().isOnlineSyncEnabled() ? 1 : 0);
        packet.put(108, msg.getMessageConfig().isOfflineEnabled() ? 1 : 0);
        packet.put(109, msg.getMessageConfig().isUnreadEnabled() ? 1 : 0);
        packet.put(28, msg.getMessageConfig().isLastMessageUpdateEnabled() ? 1 : 0);

        // routerConfig
        if (msg.getRouteConfig() != null) {
            // Route fields are written only when a route config exists: tag 105 is 1 or 0, and the
            // environment always goes under tag 43.
            if (msg.getRouteConfig().isRouteEnabled()) {
                packet.put(105, 1);
            } else {
                packet.put(105, 0);
            }
            packet.put(43, msg.getRouteConfig().getRouteEnvironment());
        }

        // AntispamConfig
        if (msg.getAntispamConfig() != null) {
            // With anti-spam enabled, tag 21 is 1 when a custom message is present (the text goes
            // under 22) and 0 otherwise, and a non-empty business id goes under 23. Cheating and
            // extension values are written whenever a config exists, enabled or not.
            if (msg.getAntispamConfig().isAntispamEnabled()) {
                packet.put(25, 1);
                if (!TextUtils.isEmpty(msg.getAntispamConfig().getAntispamCustomMessage())) {
                    packet.put(21, 1);
                    packet.put(22, msg.getAntispamConfig().getAntispamCustomMessage());
                } else {
                    packet.put(21, 0);
                }
                if (!TextUtils.isEmpty(msg.getAntispamConfig().getAntispamBusinessId())) {
                    packet.put(23, msg.getAntispamConfig().getAntispamBusinessId());
                }
            } else {
                packet.put(25, 0);
            }
            packet.put(42, msg.getAntispamConfig().getAntispamCheating());
            packet.put(44, msg.getAntispamConfig().getAntispamExtension());
        }

        // 客户端反垃圾结果为服务端屏蔽时透传给服务器
        if (localAntiSpamResult != null && localAntiSpamResult.getOperator() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_SERVER_SHIELD.getValue()) {
            // Set to 1 only when the local check ran and chose the server-shield operation; a null
            // local result, or a replace result, writes 0.
            packet.put(24, 1);
        } else {
            packet.put(24, 0);
        }

        // The robot function, topic, custom content and account are written together whenever a
        // robot config is set.
        V2NIMMessageRobotConfig robotConfig = msg.getRobotConfig();
        if (robotConfig != null) {
            packet.put(47, robotConfig.getFunction());
            packet.put(48, robotConfig.getTopic());
            packet.put(49, robotConfig.getCustomContent());
            packet.put(50, robotConfig.getAccountId());
        }
        // 耗时统计
        TimeConsumingStats statistics = msg.getTimeConsumingStatistics();
        // Timing details are sent only when the recorded total time is positive.
        if (statistics != null && statistics.getTotalTime() > 0) {
            packet.put(46, statistics.getDetails().toString());
        }

        // 引用消息
        if (refMsg != null) {
            // Tags 29 to 33 always describe the directly referenced message. Tags 34 to 38
            // describe the thread root, which is refMsg's stored root when that root has a
            // non-empty receiver id, and refMsg itself otherwise.
            packet.put(29, refMsg.getSenderId());
            packet.put(30, refMsg.getReceiverId());
            packet.put(31, refMsg.getCreateTime());
            packet.put(32, refMsg.getMessageServerId());
            packet.put(33, refMsg.getMessageClientId());
            if (refMsg.getThreadRoot() != null && !TextUtils.isEmpty(refMsg.getThreadRoot().getReceiverId())) { // 如果同属一个threadtop，则以threadtop为准
                V2NIMMessageRefer threadRoot = refMsg.getThreadRoot();
                packet.put(34, threadRoot.getSenderId());
                packet.put(35, threadRoot.getReceiverId());
                packet.put(36, threadRoot.getCreateTime());
                packet.put(37, threadRoot.getMessageServerId());
                packet.put(38, threadRoot.getMessageClientId());
            } else {
                packet.put(34, refMsg.getSenderId());
                packet.put(35, refMsg.getReceiverId());
                packet.put(36, refMsg.getCreateTime());
                packet.put(37, refMsg.getMessageServerId());
                packet.put(38, refMsg.getMessageClientId());
            }
        }

        V2NIMMessageAIConfigParams v2NIMMessageAIConfigParams = msg.getAiConfigParams();
        if (v2NIMMessageAIConfigParams != null) {
            packet.put(56, v2NIMMessageAIConfigParams.getAccountId());
            V2NIMAIModelCallContent aiModelCallContent = v2NIMMessageAIConfigParams.getContent();
            // Without explicit AI content, a text message supplies its own text as the content,
            // with 0 as the second argument; for other types the content stays null.
            if (aiModelCallContent == null && msg.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT) {
                aiModelCallContent = new V2NIMAIModelCallContent(msg.getText(), 0);
            }
            packet.put(57, AiProtocolTransfer.contentToJson(aiModelCallContent));
            packet.put(58, AiProtocolTransfer.messagesToJson(v2NIMMessageAIConfigParams.getMessages()));
            packet.put(59, v2NIMMessageAIConfigParams.getPromptVariables());
            packet.put(60, AiProtocolTransfer.modelConfigToJson(v2NIMMessageAIConfigParams.getModelConfigParams()));
            // The AI stream switch is written as 1 or 0 whenever AI config params are present.
            packet.put(65, v2NIMMessageAIConfigParams.isAIStream() ? 1 : 0);
        }

        /** target config */
        V2NIMMessageTargetConfig targetConfig = msg.getTargetConfig();
        if (targetConfig != null) {
            // Target-config booleans are encoded as 1 for true and 2 for false, unlike the 1 and 0
            // used for other flags in this packet.
            packet.put(155, targetConfig.isInclusive() ? 1 : 2);
            packet.put(154, JsonUtils.toJson(targetConfig.getReceiverIds()));
            packet.put(156, targetConfig.isNewMemberVisible() ? 1 : 2);
            // The target config is removed from the message once copied, so the caller's message
            // no longer carries it after the packet is built.
            msg.setTargetConfig((V2NIMMessageTargetConfig) null);
        }

        return packet;
    }

    /**
     * Returns false when nothing must be uploaded, either because there is no file attachment or
     * because a url is already set. It throws on a missing file, a size mismatch or an md5
     * mismatch; a declared size of 0 or an empty declared md5 skips that check. Example: declared
     * size 2048 with a 2050-byte file throws; declared size 0 passes.
     */
    private static boolean uploadAttachment(MessageImpl msg, MessageImpl refMsg, V2NIMConversationType conversationType, String receiverId, boolean update, LocalAntiSpamResult localAntiSpamResult, Responder responder) {
        V2NIMMessageAttachment attachment = msg.getAttachment();

        if (!(attachment instanceof FileAttachmentImpl)) {
            return false;
        }

        FileAttachmentImpl fileAttachment = (FileAttachmentImpl) attachment;
        if (!TextUtils.isEmpty(fileAttachment.getUrl())) {
            return false;
        }

        File file = new File(fileAttachment.getPath());
        if (!file.exists()) {
            String errMsg = String.format("the file not exists: %s", fileAttachment.getPath());
            Logger.f("core", errMsg);
            throw new IllegalArgumentException(errMsg);
        }

        // check fileAttachment size
        if (fileAttachment.getSize() != 0 && fileAttachment.getSize() != file.length()) {
            String errMsg = String.format("the size of file attachment is invalid: %s -> %s", fileAttachment.getSize(), file.length());
            Logger.f("core", errMsg);
            throw new IllegalArgumentException(errMsg);
        }

        // check fileAttachment md5
        String md5 = FileUtils.getMd5(fileAttachment.getPath());
        if (!TextUtils.isEmpty(fileAttachment.getMd5()) && !TextUtils.equals(fileAttachment.getMd5(), md5)) {
            String errMsg = String.format("the md5 of file attachment is invalid: %s -> %s", fileAttachment.getMd5(), md5);
            Logger.f("core", errMsg);
            throw new IllegalArgumentException(errMsg);
        }

        msg.setAttachStatus(AttachStatusEnum.transferring);
        fileAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
        // Runs after validation, so the file copied into the cache is the one that passed the
        // checks; from here the attachment's path and size refer to the cached copy.
        calculateMd5(fileAttachment);
        // The responder is passed as the upload tag, and the anonymous callback below receives
        // startUpload's results only after its wrapper has updated the message and database.
        startUpload(msg, fileAttachment, responder, new UploadCallback<Object>() {

            // Starting at -1 ensures the first progress report, even 0%, reaches the caller.
            private int lastPercent = -1;

            @Override
            public void onProgress(Object tag, long uploaded, long total) {
                V2ResultHolder v2ResultHolder = responder instanceof V2ResultHolder ? (V2ResultHolder) responder : null;
                if (v2ResultHolder != null) {
                    V2NIMProgressCallback progressCallback = v2ResultHolder.getProgressCallback();
                    if (progressCallback != null) {
                        // Example: 512 of 2048 bytes uploaded gives 25; later reports that still
                        // round to 25 are dropped by the check below.
                        final int percent = (int) (uploaded * 100.0F / total);
                        if (percent != lastPercent) { // may call frequency
                            lastPercent = percent;
                            // Progress is posted through TaskDispatcher with the responder instead
                            // of being called on the upload thread.
                            TaskDispatcher.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    progressCallback.onProgress(percent);
                                }
                            }, responder);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object tag, String path) {
                // By now startUpload's wrapper has set the url, so buildPacket serializes the
                // uploaded attachment.
                dispatchMessage(msg, refMsg, conversationType, receiverId, update, localAntiSpamResult, responder);
            }

            @Override
            public void onFailure(Object tag, int error, HAvailableFCSErrorCode fcsError, String reason) {
                int errCode;
                String errMsg;
                // An error value of 5 or an invalid-tag FCS code is reported as INVALID_PARAMETER;
                // every other failure is reported as FILE_UPLOAD_FAILED, and both messages include
                // the tag, codes and reason.
                if (error == 5 || fcsError == HAvailableFCSErrorCode.kInvalidTag) { // invalid scene
                    errCode = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode();
                    errMsg = String.format("scene invalid: %s %s %s %s", tag, error, fcsError, reason);
                } else {
                    errCode = V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode();
                    errMsg = String.format("upload onFailure: %s %s %s %s", tag, error, fcsError, reason);
                }
                V2MessageDatabaseHelper.updateMessageErrorCode(msg.getMessageClientId(), error);
                msg.setErrorCodeOfMessageStatus(error);
                if (responder != null) {
                    responder.setError(errCode, errMsg).finish();
                }
            }

            @Override
            public void onCanceled(Object tag) {
                // A cancel is stored and reported with the CANCELLED code; the status and state
                // changes were already made by startUpload's wrapper.
                int errCode = V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode();
                V2MessageDatabaseHelper.updateMessageErrorCode(msg.getMessageClientId(), errCode);
                msg.setErrorCodeOfMessageStatus(errCode);
                if (responder != null) {
                    responder.setError(errCode, "onCanceled: " + tag).finish();
                }
            }
        });

        return true;
    }

    /**
     * Wraps the caller's callback so that the message, the attachment, the database and the shared
     * caches are updated before each outcome is forwarded. The task is registered under the client
     * id so that cancelUpload can find it.
     */
    private static void startUpload(final MessageImpl msg, final FileAttachmentImpl att, Object tag, UploadCallback<Object> callback) {
        UploadTaskCache uploadTaskCache = UploadTaskCache.getInstance();
        String uuid = msg.getMessageClientId();

        // begin transfer
        ReportManager.getInstance().recordUploadStart(msg);
        UploadManager.UploadTask uploadTask = UploadManager.getInstance().upload(att, tag, new UploadCallback<Object>() {
            @Override
            public void onProgress(Object tag, long uploaded, long total) {
                if (callback != null) {
                    callback.onProgress(tag, uploaded, total);
                }
            }

            @Override
            public void onSuccess(Object tag, String url) {
                // A createTime query value is appended to the url: with "&" when the url already
                // has a query, with "?" when it does not.
                if (url.contains("?")) {
                    url = String.format("%s&createTime=%s", url, Clock.getCurrentTime());
                } else {
                    url = String.format("%s?createTime=%s", url, Clock.getCurrentTime());
                }

                uploadTaskCache.getUploadTask(uuid);
                ReportManager.getInstance().recordUploadEnd(msg);
                att.setUrl(url);
                att.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                msg.setAttachStatus(AttachStatusEnum.transferred);
                msg.setAttachment(att);
                // The attachment and its attach status are written in one transaction, so a
                // failure between the two writes leaves neither applied; nothing is written when
                // the database is not open.
                if (MsgDBHelperUtils.isDBOpen()) {
                    SdkDatabase database = MsgDBHelperUtils.database();
                    database.beginTransaction();
                    try {
                        V2MessageDatabaseHelper.updateMessageAttachment(msg.getMessageClientId(), att);
                        MsgDBHelper.updateAttachStatus(msg.getMessageClientId(), AttachStatusEnum.transferred.getValue());
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                }
                // Only the upload state is published here (the sending state is null), because the
                // message is still sending until the dispatched request completes.
                DataSyncNotifier.notifyMessageState(msg, null, V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);

                if (callback != null) {
                    callback.onSuccess(tag, url);
                }
            }

            @Override
            public void onFailure(Object tag, int error, HAvailableFCSErrorCode fcsError, String reason) {
                // update msg
                try {
                    uploadTaskCache.getUploadTask(uuid);
                    ReportManager.getInstance().recordUploadEnd(msg);
                    // Removing the upload entry clears the mark set in sendMessage, so a later
                    // send of the same message is no longer refused as uploading.
                    uploadTaskCache.removeUpload(uuid);
                    AntispamRecorder.getInstance().take(uuid);
                    msg.setStatus(MsgStatusEnum.fail);
                    att.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    MessageSendingStateCache.putState(msg.getMessageClientId(), V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    // Failure stores attach status fail, while cancel stores cancel; both store
                    // message status fail and the failed upload state.
                    MsgDBHelper.updateAttachStatus(msg.getMessageClientId(), AttachStatusEnum.fail.getValue());
                    V2MessageDatabaseHelper.updateMessageStatus(msg.getMessageClientId(), MsgStatusEnum.fail);
                    V2MessageDatabaseHelper.updateMessageAttachment(msg.getMessageClientId(), att);

                    DataSyncNotifier.notifyMessageState(msg, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);

                    ConversationCache.getInstance().updateLastMessageState(msg, V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL, true);

                    if (callback != null) {
                        callback.onFailure(tag, error, fcsError, reason);
                    }
                } catch (Throwable e) {
                    Logger.e("V2MessageSender", "upload failed exception,uuid:" + uuid, e);
                }

            }

            @Override
            public void onCanceled(Object tag) {
                try {
                    uploadTaskCache.getUploadTask(uuid);
                    ReportManager.getInstance().recordUploadEnd(msg);
                    uploadTaskCache.removeUpload(uuid);
                    AntispamRecorder.getInstance().take(uuid);
                    msg.setStatus(MsgStatusEnum.fail);
                    att.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                    MessageSendingStateCache.putState(msg.getMessageClientId(), V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    MsgDBHelper.updateAttachStatus(msg.getMessageClientId(), AttachStatusEnum.cancel.getValue());
                    V2MessageDatabaseHelper.updateMessageStatus(msg.getMessageClientId(), MsgStatusEnum.fail);
                    V2MessageDatabaseHelper.updateMessageAttachment(msg.getMessageClientId(), att);

                    DataSyncNotifier.notifyMessageState(msg, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);

                    ConversationCache.getInstance().updateLastMessageState(msg, V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL, true);

                    if (callback != null) {
                        callback.onCanceled(tag);
                    }
                } catch (Throwable e) {
                    Logger.e("V2MessageSender", "upload canceled exception,uuid:" + uuid, e);
                }

            }
        });

        // Registered only when UploadManager returns a task; without it, cancelUpload reports
        // RESOURCE_NOT_EXIST for this message.
        if (uploadTask != null) {
            uploadTaskCache.putUpload(msg.getMessageClientId(), uploadTask);
        }
    }
    /**
     * copy the attachment file to the cache path built from its md5 and file category
     */
    public static void calculateMd5(FileAttachmentImpl fileAttachment) {
        if (fileAttachment == null) {
            Logger.d("V2MessageSender", "calculateMd5 FileAttachment == null");
            return;
        }
        // A declared md5 is trusted; only an empty one is computed from the file.
        String md5 = fileAttachment.getMd5();
        if (TextUtils.isEmpty(md5)) {
            md5 = FileUtils.getMd5(fileAttachment.getPath());
        }
        String ext = fileAttachment.getExt();
        // The storage category defaults to file; audio, image and video attachments each pick
        // their own category.
        StorageType fileCategory = StorageType.TYPE_FILE;
        if (fileAttachment instanceof V2NIMMessageAudioAttachment) {
            fileCategory = StorageType.TYPE_AUDIO;
        } else if (fileAttachment instanceof V2NIMMessageImageAttachment) {
            fileCategory = StorageType.TYPE_IMAGE;
        } else if (fileAttachment instanceof V2NIMMessageVideoAttachment) {
            fileCategory = StorageType.TYPE_VIDEO;
        }
        // The cached path is the storage path for this md5 and category with the extension
        // appended directly, so two attachments with equal md5, category and extension share one
        // cached file.
        String destPath = String.format("%s%s", StoragePaths.getPath(md5, fileCategory), ext);
        // The file is copied only when no cached copy exists; in both branches the attachment is
        // repointed to the cached path and its size is read from that file.
        if (!CacheFileHelper.exists(destPath)) {
            CacheFileHelper.copyPath(fileAttachment.getPath(), destPath);
            fileAttachment.setPath(destPath);
            fileAttachment.setSize(new File(destPath).length());
        } else {
            fileAttachment.setPath(destPath);
            fileAttachment.setSize(new File(destPath).length());
        }
    }

    /**
     * Checks run in order: a valid message, a file attachment, a sending state other than
     * succeeded, no url yet, and a registered upload task. The first failure ends the call with an
     * error.
     */
    public static void cancelUpload(Responder responder, V2NIMMessage message) {
        if (!ParamChecker.checkMessage(responder, message)) {
            return;
        }

        if (!(message.getAttachment() instanceof FileAttachmentImpl)) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "attachment is null: " + message).finish();
            return;
        }

        if (message.getSendingState() == V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "message.getSendingState() == V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED: " + message).finish();
            return;
        }
        FileAttachmentImpl fileAttachment = (FileAttachmentImpl) message.getAttachment();
        if (!TextUtils.isEmpty(fileAttachment.getUrl())) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "attachment has url: " + message).finish();
            return;
        }

        UploadManager.UploadTask uploadTask = UploadTaskCache.getInstance().getUploadTask(message.getMessageClientId());
        if (uploadTask == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "no UploadRunnable for " + message.getMessageClientId()).finish();
            return;
        }

        // The responder reports success as soon as cancel has been requested; the cancel outcome
        // itself arrives through startUpload's onCanceled path.
        UploadManager.getInstance().cancel(uploadTask);

        responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).finish();
    }

    /**
     * 撤回消息（撤回请求，命令 13）；成功后本地删除这条消息并通知撤回
     *
     * @param pushEnabled 撤回是否推送
     */
    public static void sendRevoke(final Responder responder, final MessageImpl msg, String pushContent, String pushPayload,
                                  boolean pushEnabled, String postscript, final String serverExtension, String env, boolean v2) {
        // The message and the push, postscript, extension and environment values are packed into
        // one SendMessageRequest and passed to the overload below.
        sendRevoke(responder, new SendMessageRequest(msg, null, pushPayload, pushContent, pushEnabled, postscript, serverExtension, env, true),
                msg, serverExtension, v2);
    }

    /**
     * 发出已构造好的撤回请求（超大群的撤回请求走超大群服务）
     */
    public static void sendRevoke(Responder responder, SendMessageRequest request, MessageImpl msg, String serverExtension, boolean v2) {
        // A single revoke takes the same removal path as a delete, as a one-element list.
        dispatchRemoval(responder, request, Collections.<ReceiptMessage>singletonList(msg), serverExtension, v2);
    }

    /**
     * 别人发的消息能否撤回：群和超大群中自己是群主或管理员
     */
    public static boolean canRevoke(MessageImpl msg) {
        // Only team and super-team messages qualify; P2P and any other type return false.
        V2NIMTeamType teamType;
        if (msg.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
        } else if (msg.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
        } else {
            return false;
        }
        // Looks up the current account's own membership in the message's team.
        List<V2NIMTeamMember> members = V2TeamHelper.getTeamMembersByIds(msg.getSessionId(), teamType,
                Collections.singletonList(AccountInfo.getAccountId()));
        // A null or empty member lookup means the current account is not known to be a member, so
        // the answer is false.
        if (members == null || members.isEmpty()) {
            return false;
        }
        V2NIMTeamMemberRole role = members.get(0).getMemberRole();
        return role == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_OWNER || role == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_MANAGER;
    }

    /**
     * 本地删除一条消息：标记删除，最近联系人改为现存的最近一条
     *
     * @param remote 是否由云端删除触发
     */
    public static void markMessageDeleted(MessageImpl msg, boolean remote) {
        // The deleted flag is set on the message object before the local removal, so callers
        // holding this object see it as deleted.
        msg.setDeleted(true);
        ExtensionCodec.removeMessages(Collections.<ReceiptMessage>singletonList(msg), remote);
    }

    /**
     * 删除云端的一条消息（消息键请求）；成功后本地删除并通知
     */
    public static void sendDeleteMessage(Responder responder, MessageImpl msg, String serverExtension, boolean v2) {
        // The key combines conversation type, sender, receiving account, create time, server id
        // and client id of the message, along with the server extension.
        MessageKeyRequest request = new MessageKeyRequest(msg.getConversationTypeV1(), msg.getSenderId(),
                SessionUtil.getToAccount(msg, AccountInfo.getAccount()), msg.getCreateTime(), msg.getServerIdV1(),
                msg.getMessageClientId(), serverExtension);
        dispatchRemoval(responder, request, Collections.<ReceiptMessage>singletonList(msg), serverExtension, v2);
    }

    /**
     * 删除云端同一会话中的多条消息；成功后本地删除并通知
     *
     * @param persist 云端是否保留删除记录供其他端同步
     */
    public static void sendDeleteMessages(Responder responder, List<ReceiptMessage> msgs, String serverExtension, boolean v2, boolean persist) {
        // Keys are collected in the same order as msgs, and persist is passed to the request
        // unchanged.
        List<MessageKey> keys = new ArrayList<>();
        for (ReceiptMessage msg : msgs) {
            keys.add(msg.getMessageKey());
        }
        dispatchRemoval(responder, new MessageKeyListRequest(keys, persist), msgs, serverExtension, v2);
    }

    /**
     * Shared by revoke and both delete paths; a request of type SendMessageRequest means revoke,
     * and anything else means delete.
     */
    private static void dispatchRemoval(final Responder responder, ProtocolRequest request, final List<ReceiptMessage> msgs,
                                        final String serverExtension, boolean v2) {
        // The responder and the v2 flag are set on the request before it is handed to
        // RequestDispatcher.
        request.setResponder(responder);
        request.setV2(v2);
        // 撤回请求：成功后通知撤回（附言为请求的字段 4），其余为删除
        final SendMessageRequest revoke = request instanceof SendMessageRequest ? (SendMessageRequest) request : null;
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // A non-OK response forwards its status code and changes nothing locally.
                if (!response.isHttpOk()) {
                    responder.setErrorCode(response.getStatusCode()).dispatch();
                    return;
                }
                List<V2NIMMessageDeletedNotification> notifications = new ArrayList<>();
                List<V2NIMMessageRevokeNotification> revokes = new ArrayList<>();
                // Only MessageImpl entries are flagged deleted and produce a notification, but
                // every entry in msgs is passed to removeMessages below.
                for (ReceiptMessage msg : msgs) {
                    if (msg instanceof MessageImpl) {
                        ((MessageImpl) msg).setDeleted(true);
                        if (revoke != null) {
                            revokes.add(new MessageRevokeNotificationImpl(MessageReferImpl.fromLegacyMessage(msg), serverExtension, AccountInfo.getAccountId(),
                                    revoke.getPacket().getString(4), V2NIMMessageRevokeType.typeOfValue(((MessageImpl) msg).getConversationType().getValue()), null));
                        } else {
                            // A delete notification records the current time as the deletion time,
                            // together with the server extension.
                            notifications.add(new MessageDeletedNotificationImpl((MessageImpl) msg, Clock.now(), serverExtension));
                        }
                    }
                }
                // Local removal always marks the change as remote, because it follows a
                // server-confirmed request.
                ExtensionCodec.removeMessages(msgs, true);
                // The responder receives success before listeners are notified; both notify calls
                // run each time, and one of the two lists is empty.
                responder.applyCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()).dispatch();
                DataSyncNotifier.notifyMessagesDeleted(notifications);
                DataSyncNotifier.notifyMessagesRevoked(revokes);
            }
        });
    }

    /**
     * 发送 P2P 已读回执（会话服务命令 16），表示已读到这条消息
     */
    public static void sendReceipt(Responder responder, String sessionId, MessageImpl msg, boolean v2) {
        // The session type is fixed to P2P; the receipt identifies the message by sender, create
        // time, server id and client id.
        MessageReceiptRequest request = new MessageReceiptRequest(SessionTypeEnum.P2P, sessionId, msg.getSenderId(),
                msg.getCreateTime(), msg.getServerIdV1(), msg.getMessageClientId(), null);
        request.setResponder(responder);
        request.setV2(v2);
        // Dispatched directly as a request, without the BaseTask wrapper that the removal paths
        // use.
        RequestDispatcher.getInstance().dispatch(request);
    }
}
