/*
 * Implements the V2 message service by checking each call's arguments and then handing the work to
 * message helpers (sender, operator, searches, getter, receipts, collections, quick comments,
 * dispatcher) or by building a tagged request packet itself and dispatching it through
 * RequestDispatcher. Results and errors go back through the Responder from getResponder(),
 * inherited from BaseService, either here or inside the helper that receives it. Most methods
 * start with a V2 mode check and return early when it fails; the parser and listener registration
 * methods skip it. A few methods read and write the local message database directly and then push
 * the change on to session caches, conversation caches and notifiers.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.helper.VoiceToTextHelper;
import com.netease.nimlib.biz.request2.ThreadHistoryRequest;
import com.netease.nimlib.biz.request.update.SuperTeamUpdateMessageRequest;
import com.netease.nimlib.biz.request.update.TeamUpdateMessageRequest;
import com.netease.nimlib.biz.request.update.UpdateMessageRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.net.upload.UploadManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.QueryThreadTalkHistoryOption;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessagePin;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickComment;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceiptDetail;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageTargetConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIRegenOpType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageFilter;
import com.netease.nimlib.sdk.v2.message.option.V2NIMClearHistoryMessageOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCloudMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMImportMessagesToLocalOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMThreadMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIConfigParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIRegenParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIStreamStopParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMModifyMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMUpdateLocalMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMVoiceToTextParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMCollectionListResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageListResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMModifyMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMThreadMessageListResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.session.SessionCacheManager;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.message.CollectionHelper;
import com.netease.nimlib.v2.message.MessageAttachmentFactory;
import com.netease.nimlib.v2.message.MessageDispatcher;
import com.netease.nimlib.v2.message.MessageOperator;
import com.netease.nimlib.v2.message.MessagePacketBuilder;
import com.netease.nimlib.v2.message.MessageTypeChecker;
import com.netease.nimlib.v2.message.MessageReceipts;
import com.netease.nimlib.v2.message.MessageSearches;
import com.netease.nimlib.v2.message.MessageSender;
import com.netease.nimlib.v2.message.MessageUpdater;
import com.netease.nimlib.v2.message.QuickCommentService;
import com.netease.nimlib.v2.message.V2MessageGetter;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;
import com.netease.nimlib.v2.message.attachment.LocationAttachmentImpl;
import com.netease.nimlib.v2.message.result.impl.AntispamResultImpl;
import com.netease.nimlib.v2.message.model.result.ClientAntispamNotification;
import com.netease.nimlib.v2.message.result.impl.ThreadMessageListResultImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;
import com.netease.nimlib.v2.conversation.request.RegenAIMessageRequest;
import com.netease.nimlib.v2.conversation.request.StopAIStreamRequest;
import com.netease.share.media.AudioUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息服务实现类
 */
public class MessageServiceImpl extends BaseService implements V2NIMMessageService {

    /**
     * 发送消息
     *
     * @param message                 消息对象
     * @param conversationId          会话 ID
     * @param params                  发送消息的参数
     * @param sendMessageCallback     发送结果回调
     * @param V2NIMFailureCallback   失败回调
     * @param sendMessageProgress     文件类消息发送进度回调
     */
    @Override
    public void sendMessage(
            V2NIMMessage message,
            String conversationId,
            V2NIMSendMessageParams params,
            V2NIMSuccessCallback<V2NIMSendMessageResult> sendMessageCallback,
            V2NIMFailureCallback V2NIMFailureCallback,
            V2NIMProgressCallback sendMessageProgress) {
        // Returns without doing anything else when either the V2 mode check or the conversation ID
        // check fails; the responder goes to the ID check so that check has a channel for
        // reporting.
        if (!checkV2ModeValid("sendMessage") || !ParamChecker.checkConversationId(getResponder(), conversationId)) {
            return;
        }
        // The conversation type is derived once from the ID because it is needed twice: for the
        // super team target config rule below and as an explicit argument to the sender.
        V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(conversationId);

        // Params are optional; when null, no AI or target config validation happens and
        // MessageSender receives null params.
        if (params != null) {
            // check ai config
            V2NIMMessageAIConfigParams aiConfigParams = params.getAIConfig();
            if (aiConfigParams != null) {
                // Validity is expressed as a reason string: null means the AI config is
                // acceptable, and any text is the reason it is not. The text is prefixed with
                // "aiConfigParams." so the caller can tell which block failed; a reason R is
                // reported as "aiConfigParams.R".
                String invalidMsg = aiConfigParams.getInvalidMsg();
                if (invalidMsg != null) {
                    // The error goes out through the responder with the INVALID_PARAMETER code,
                    // and the return keeps an invalid config from ever reaching MessageSender.
                    getResponder()
                            .error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "aiConfigParams." + invalidMsg)
                            .send();
                    return;
                }
            }
            // check target config
            V2NIMMessageTargetConfig targetConfig = params.getTargetConfig();
            if (targetConfig != null) {
                // Same reason-string pattern as the AI config, prefixed with "targetConfig."
                // instead.
                String invalidMsg = targetConfig.getInvalidMsg();
                if (invalidMsg != null) {
                    getResponder()
                            .error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "targetConfig." + invalidMsg)
                            .send();
                    return;
                }
                // super team only accepts an inclusive target config
                if (!targetConfig.isInclusive() && conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                    // Only super team conversations reject a non-inclusive target config here; P2P
                    // and team conversations with an exclusive target config pass this check and
                    // go on to the sender.
                    getResponder()
                            .error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "super team targetConfig.inclusive can not be false")
                            .send();
                    return;
                }
            }
        }

        // The target ID (peer account or team ID) comes out of the conversation ID, so the caller
        // never supplies it separately.
        String to = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        // The null second argument is the replied-to message; replyMessage uses the same sender
        // entry point but passes a message there and nulls for type and target.
        MessageSender.getInstance().sendMessage(getResponder(), message, null, conversationType, to, params);
    }

    /**
     * 停止消息的 AI 流式输出
     *
     * @param message             消息对象
     * @param params              停止输出参数
     * @param SuccessCallback    成功回调
     * @param V2NIMFailureCallback   失败回调
     */
    @Override
    public void stopAIStreamMessage(V2NIMMessage message, V2NIMMessageAIStreamStopParams params, V2NIMSuccessCallback<Void> SuccessCallback, V2NIMFailureCallback V2NIMFailureCallback) {
        // Validation runs in a fixed order: V2 mode, message null, message not an AI message,
        // params null, params invalid. The first failure is logged, reported as INVALID_PARAMETER,
        // and ends the call before any packet is built.
        if (!checkV2ModeValid("stopAIStreamMessage")) return;
        if (message == null) {
            Logger.warn("V2NIMMessageService", "stopAIStreamMessage message is null");
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIStreamMessage message is null");
            return;
        }
        // The AI config is read from the message object passed in, not from the database;
        // regenAIMessage prefers the stored copy instead.
        V2NIMMessageAIConfig aiConfig = message.getAIConfig();
        if (aiConfig == null) {
            Logger.warn("V2NIMMessageService", "stopAIStreamMessage message is not AI Message");
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIStreamMessage message is not AI Message");
            return;
        }
        if (params == null) {
            Logger.warn("V2NIMMessageService", "stopAIStreamMessage params is null");
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIStreamMessage params is null");
            return;
        }
        if (!params.isValid()) {
            Logger.warn("V2NIMMessageService", "stopAIStreamMessage params is invalid");
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIStreamMessage params is invalid");
            return;
        }

        // The client ID is reused after the response as the key for every session cache update, so
        // it is captured here as a local.
        String uuid = message.getMessageClientId();
        String idServer = message.getMessageServerId();
        // Maps the conversation type to the integer used in the packet: P2P is 1, team is 2, super
        // team is 3 and any other type is 0. A team message therefore goes out with session type
        // 2.
        int sessionType = message.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P ? 1 :
                message.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM ? 2 :
                        message.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM ? 3 : 0;

        String from = message.getSenderId();
        String to = message.getReceiverId();
        String aiAccount = aiConfig.getAccountId();
        // The operation type enum is sent as its integer value, and the update content travels
        // beside it in tag 8.
        int operationType = params.getOperationType().getValue();
        String operationValue = params.getUpdateContent();
        // The message's create time is sent in tag 11, alongside the server and client IDs, to
        // identify the message.
        long timestamp = message.getCreateTime();

        // The request payload is a Property keyed by integer tags; this request fills tags 1 to 8
        // and 11 and leaves 9 and 10 unset. The tag numbers differ from the ones regenAIMessage
        // uses for the same values.
        Property packetReader = new Property();
        packetReader.put(1, idServer);
        packetReader.put(2, uuid);
        packetReader.put(3, sessionType);
        packetReader.put(4, from);
        packetReader.put(5, to);
        packetReader.put(6, aiAccount);
        packetReader.put(7, operationType);
        packetReader.put(8, operationValue);
        packetReader.put(11, timestamp);

        // Attaching the responder to the request lets the request machinery report the server's
        // answer back to the caller.
        StopAIStreamRequest request = new StopAIStreamRequest(packetReader);
        request.setResponder(getResponder());
        // The anonymous BaseTask only adds local cache work on top of the default response
        // handling.
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // super.onResponse runs first so BaseTask's own handling of the response is kept;
                // the cache steps below only add to it.
                super.onResponse(response);
                // Only an HTTP-OK response touches local state; any other response leaves the
                // session caches exactly as they were.
                if (response.isHttpOk()) {
                    // Five SessionCacheManager steps run in this order, all keyed by the client
                    // ID: mark the AI stream as stopped, flush, refresh the session, update the
                    // stream status, and update the last-message cache.
                    SessionCacheManager.getInstance().onAIMessageStopped(uuid);
                    SessionCacheManager.getInstance().flush();
                    SessionCacheManager.getInstance().refreshSession(uuid);
                    SessionCacheManager.getInstance().updateAIStreamStatus(uuid);
                    SessionCacheManager.getInstance().updateLastMessageCache(uuid);
                }
            }
        });
    }

    /**
     * 重新生成消息
     *
     * @param message             消息对象
     * @param params              重新生成消息参数
     * @param SuccessCallback    成功回调
     * @param V2NIMFailureCallback   失败回调
     */
    @Override
    public void regenAIMessage(V2NIMMessage message, V2NIMMessageAIRegenParams params, V2NIMSuccessCallback<Void> SuccessCallback, V2NIMFailureCallback V2NIMFailureCallback) {
        // 0. check v2 mode valid
        if (!checkV2ModeValid("regenAIMessage")) return;
        // 1. check user message
        if (message == null) {
            // A null message is rejected before any database lookup, since the lookup needs its
            // client ID.
            Logger.warn("V2NIMMessageService", "regenAIMessage message is null");
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "regenAIMessage message is null");
            return;
        }
        // 2. check local message's ai config and status
        IMMessageImpl localMsg = MsgDBHelper.queryMessageByUuid(message.getMessageClientId());
        // When the message is stored locally, the stored V1 AI config decides; otherwise the V2 AI
        // config on the passed object is used. Both branches reject non-AI messages and messages
        // whose stream is in placeholder or streaming state, and both fill aiAccountId, which
        // becomes tag 3 of the packet.
        String aiAccountId = null;
        if (localMsg != null) {
            NIMMessageAIConfig aiConfig = localMsg.getAIConfig();
            if (aiConfig == null) {
                Logger.warn("V2NIMMessageService", "regenAIMessage msg is not AI Message");
                sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "regenAIMessage msg is not AI Message");
                return;
            }
            aiAccountId = aiConfig.getAccountId();
            NIMMessageAIStreamStatus oldAIStreamStatus = aiConfig.getAIStreamStatus();
            // A stream that is still a placeholder or still streaming is reported as MISUSE rather
            // than INVALID_PARAMETER: the message itself is valid, but its current state forbids
            // regeneration.
            if (oldAIStreamStatus == NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER || oldAIStreamStatus == NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_STREAMING) {
                // 当前正处于输出状态，不允许重生成
                Logger.warn("V2NIMMessageService", "regenAIMessage msg is streaming");
                sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "regenAIMessage msg is streaming");
                return;
            }
        } else {
            // 2. check message's ai config and status
            Logger.debug("V2NIMMessageService", "regenAIMessage local msg is not exist");
            // This branch uses the V2 enum types, while the stored-message branch uses the V1
            // NIMMessageAIConfig and NIMMessageAIStreamStatus types for the same checks.
            V2NIMMessageAIConfig aiConfig = message.getAIConfig();
            if (aiConfig == null) {
                Logger.warn("V2NIMMessageService", "regenAIMessage msg is not AI Message");
                sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "regenAIMessage msg is not AI Message");
                return;
            }
            aiAccountId = aiConfig.getAccountId();
            V2NIMMessageAIStreamStatus oldAIStreamStatus = aiConfig.getAIStreamStatus();
            if (oldAIStreamStatus == V2NIMMessageAIStreamStatus.V2NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER || oldAIStreamStatus == V2NIMMessageAIStreamStatus.V2NIM_MESSAGE_AI_STREAM_STATUS_STREAMING) {
                // 当前正处于输出状态，不允许重生成
                Logger.warn("V2NIMMessageService", "regenAIMessage msg is streaming");
                sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "regenAIMessage msg is streaming");
                return;
            }
        }
        // 3. check regen params
        if (params == null) {
            // Params are checked only after the message state, so a streaming message with null
            // params reports the streaming error, not the null-params error.
            Logger.warn("V2NIMMessageService", "regenAIMessage params is null");
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "regenAIMessage params is null");
            return;
        }
        if (!params.isValid()) {
            Logger.warn("V2NIMMessageService", "regenAIMessage params is invalid");
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "regenAIMessage params is invalid");
            return;
        }
        // 4. check is deleted
        String uuid = message.getMessageClientId();
        // Only the combination of a delete tag and the UPDATE operation fails locally with
        // RESOURCE_NOT_EXIST and never reaches the server; a deleted message with any other regen
        // operation type still sends a request.
        if (MsgDBHelper.hasDeleteTag(uuid) && params.getOperationType() == V2NIMMessageAIRegenOpType.V2NIM_MESSAGE_AI_REGEN_OP_UPDATE) {
            // 已被删除且重生成类型为 V2NIM_MESSAGE_AI_REGEN_OP_UPDATE 时，不请求 server，直接回调错误
            Logger.warn("V2NIMMessageService", "regenAIMessage message is deleted");
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "regenAIMessage message is deleted");
            return;
        }
        // 5. build request packet
        String from = message.getSenderId();
        // The sender, receiver, server ID and create time come from the passed message even when a
        // stored copy was found above; the stored copy only supplied the AI account and stream
        // status.
        String to = message.getReceiverId();
        String idServer = message.getMessageServerId();
        long timestamp = message.getCreateTime();
        // Same type-to-integer mapping as stopAIStreamMessage: P2P 1, team 2, super team 3,
        // otherwise 0.
        int sessionType = message.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P ? 1 :
                message.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM ? 2 :
                        message.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM ? 3 : 0;
        int operationType = params.getOperationType().getValue();
        V2NIMMessageRefer threadSource = message.getThreadReply();
        // Tag layout for regeneration: 1 sender, 2 receiver, 3 AI account, 4 server ID, 5 client
        // ID, 6 create time, 7 session type, 8 operation type. The stop request places several of
        // the same values under different tags.
        Property packetReader = new Property();
        packetReader.put(1, from);
        packetReader.put(2, to);
        packetReader.put(3, aiAccountId);
        packetReader.put(4, idServer);
        packetReader.put(5, uuid);
        packetReader.put(6, timestamp);
        packetReader.put(7, sessionType);
        packetReader.put(8, operationType);
        // Tags 9 to 13 carry the thread root's sender, receiver, create time, server ID and client
        // ID, and are written only when the message is a thread reply; otherwise they are absent
        // from the packet.
        if (threadSource != null) {
            // 6. threadInfo
            packetReader.put(9, threadSource.getSenderId());
            packetReader.put(10, threadSource.getReceiverId());
            packetReader.put(11, threadSource.getCreateTime());
            packetReader.put(12, threadSource.getMessageServerId());
            packetReader.put(13, threadSource.getMessageClientId());
        }
        // The responder is attached to the request and the request is dispatched inside a
        // BaseTask, the same pattern stopAIStreamMessage uses.
        RegenAIMessageRequest request = new RegenAIMessageRequest(packetReader);
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().dispatch(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // Default response handling runs first; then, on HTTP-OK only, SessionCacheManager
                // is told the message with this client ID is being regenerated.
                super.onResponse(response);
                if (response.isHttpOk()) {
                    SessionCacheManager.getInstance().onRegenMessage(uuid);
                }
            }
        });
    }

    /**
     * 发送回复消息
     *
     * @param message               需要发送的消息
     * @param replyMessage          被回复的消息
     * @param params                发送消息的参数
     * @param sendMessageCallback   发送结果回调
     * @param V2NIMFailureCallback 失败回调
     * @param sendMessageProgress   文件类消息发送进度回调
     */
    @Override
    public void replyMessage(V2NIMMessage message, V2NIMMessage replyMessage,
                             V2NIMSendMessageParams params,
                             V2NIMSuccessCallback<V2NIMSendMessageResult> sendMessageCallback,
                             V2NIMFailureCallback V2NIMFailureCallback,
                             V2NIMProgressCallback sendMessageProgress) {
        // Only the replied-to message is checked here; the new message itself goes unchecked until
        // MessageSender.
        if (!checkV2ModeValid("replyMessage")) return;
        if (!ParamChecker.checkMessage(getResponder(), replyMessage)) return;
        // Passing null for conversation type and target leaves MessageSender to work out where the
        // reply goes, given the replied-to message.
        MessageSender.getInstance().sendMessage(getResponder(), message, replyMessage, null, null, params);
    }

    /**
     * 撤回消息
     *
     * @param message             消息对象
     * @param params              撤回消息的参数
     * @param SuccessCallback    成功回调
     * @param V2NIMFailureCallback   失败回调
     */
    @Override
    public void revokeMessage(V2NIMMessage message, V2NIMMessageRevokeParams params, V2NIMSuccessCallback<Void> SuccessCallback,
                             V2NIMFailureCallback V2NIMFailureCallback) {
        // All argument handling for revoke lives in MessageOperator, which receives the responder
        // for the result.
        if (!checkV2ModeValid("revokeMessage")) return;
        MessageOperator.getInstance().revokeMessage(getResponder(), message, params);
    }

    /**
     * 根据 ID 查询本地消息列表
     *
     * @param messageClientIds     消息 clientId 列表
     * @param SuccessCallback     成功回调
     * @param V2NIMFailureCallback    失败回调
     */
    @Override
    public void getMessageListByIds(List<String> messageClientIds, V2NIMSuccessCallback<List<V2NIMMessage>> SuccessCallback,
                                                V2NIMFailureCallback V2NIMFailureCallback) {
        // The asynchronous lookup by client IDs delegates entirely to MessageSearches, which
        // answers through the responder.
        if (!checkV2ModeValid("getMessageListByIds")) return;
        MessageSearches.getMessagesByIds(getResponder(), messageClientIds);
    }

    /**
     * 通过消息 ID 列表同步查询消息列表。
     *
     * @param messageClientIds 消息唯一 id 列表
     * @param conversationId   会话 ID
     * @return V2NIMSyncResult 查询结果
     */
    @Override
    public V2NIMSyncResult<List<V2NIMMessage>> getMessageListByIds(List<String> messageClientIds, String conversationId) {
        // The synchronous variant cannot answer through the responder, so a mode failure is turned
        // into a V2NIMSyncResult carrying the error instead.
        V2NIMError error = checkV2ModeError("V2NIMMessageService", "getMessageListByIds");
        if (error != null) {
            Logger.warn("V2NIMMessageService", "getMessageListByIds checkV2ModeValid failed");
            return new V2NIMSyncResult<>(error);
        }
        // Unlike the asynchronous overload, this one also passes the conversation ID to the
        // lookup.
        return MessageSearches.getMessagesByIdsSync(messageClientIds, conversationId);
    }

    /**
     * 根据消息引用查询本地消息列表
     *
     * @param messageRefers        消息引用列表
     * @param SuccessCallback     成功回调
     * @param V2NIMFailureCallback    失败回调
     */
    @Override
    public void getMessageListByRefers(List<V2NIMMessageRefer> messageRefers, V2NIMSuccessCallback<List<V2NIMMessage>> SuccessCallback,
                                      V2NIMFailureCallback V2NIMFailureCallback) {
        // Lookup by message refers is delegated the same way as the lookup by client IDs.
        if (!checkV2ModeValid("getMessageListByRefers")) return;
        MessageSearches.getMessagesByRefers(getResponder(), messageRefers);
    }


    /**
     * 获取历史消息列表
     *
     * @param messageOption         消息查询选项
     * @param messageListCallback   消息查询结果回调
     * @param V2NIMFailureCallback  失败回调
     */
    @Override
    public void getMessageList(V2NIMMessageListOption messageOption,
            V2NIMSuccessCallback<List<V2NIMMessage>> messageListCallback,
            V2NIMFailureCallback V2NIMFailureCallback) {
        // The boolean false asks the getter for a plain message list; getMessageListEx passes true
        // for the extended result type.
        if (!checkV2ModeValid("getMessageList")) return;
        V2MessageGetter.getInstance()
                .getMessageListAsync(getResponder(), messageOption, false);
    }

    /**
     * 获取历史消息列表，返回扩展结果
     *
     * @param messageOption         消息查询选项
     * @param SuccessCallback     消息查询结果回调
     * @param V2NIMFailureCallback    失败回调
     */
    @Override
    public void getMessageListEx(V2NIMMessageListOption messageOption,
                                         V2NIMSuccessCallback<V2NIMMessageListResult> SuccessCallback,
                                         V2NIMFailureCallback V2NIMFailureCallback) {
        if (!checkV2ModeValid("getMessageListEx")) return;
        // The same getter call as getMessageList, with true so the answer is the extended
        // V2NIMMessageListResult.
        V2MessageGetter.getInstance()
                .getMessageListAsync(getResponder(), messageOption, true);
    }

    /**
     * 查询云端消息
     *
     * @param messageOption       消息查询选项
     * @param SuccessCallback     消息查询结果回调
     * @param V2NIMFailureCallback    失败回调
     */
    @Override
    public void getCloudMessageList(V2NIMCloudMessageListOption messageOption,
            V2NIMSuccessCallback<V2NIMMessageListResult> SuccessCallback,
            V2NIMFailureCallback V2NIMFailureCallback) {
        if (!checkV2ModeValid("getMessageListEx")) return;
        // Cloud history goes through a separate getter method and option type from local history.
        V2MessageGetter.getInstance().getCloudMessageList2(getResponder(), messageOption);
    }

    /**
     * 同步获取历史消息列表
     *
     * @param messageOption         消息查询选项
     * @return V2NIMSyncResult 查询结果
     */
    @Override
    public V2NIMSyncResult<List<V2NIMMessage>> getMessageList(V2NIMMessageListOption messageOption) {
        // The synchronous history read returns its error inside the V2NIMSyncResult, mirroring the
        // synchronous getMessageListByIds.
        V2NIMError error = checkV2ModeError("V2NIMMessageService", "getMessageList");
        if (error != null) {
            Logger.warn("V2NIMMessageService", "getMessageList checkV2ModeValid failed");
            return new V2NIMSyncResult<>(error);
        }
        // The responder is still passed to the synchronous read even though the result comes back
        // as the return value.
        return V2MessageGetter.getInstance().getMessageList(getResponder(), messageOption);
    }

    /**
     * 删除消息。没有服务端 ID 的消息只删除本地。
     *
     * @param message         消息对象
     * @param extension       删除操作的扩展字段
     * @param onlyDeleteLocal 是否只删除本地
     * @param SuccessCallback 回调成功
     * @param V2NIMFailureCallback 回调失败
     */
    @Override
    public void deleteMessage(V2NIMMessage message,String extension, boolean onlyDeleteLocal,
                            V2NIMSuccessCallback<Void> SuccessCallback,
                            V2NIMFailureCallback V2NIMFailureCallback) {
        // Chooses between local-only and remote deletion. Examples: onlyDeleteLocal true always
        // deletes locally; false with a non-null message whose server ID is empty also deletes
        // locally; false with a server ID, or with a null message, goes to deleteMessageRemotely.
        if (!checkV2ModeValid("deleteMessage")) return;
        if (onlyDeleteLocal) {
            MessageOperator.getInstance().deleteMessage(getResponder(),message, extension);
        } else {
            // A message without a server ID has nothing on the server to delete, which is why it
            // takes the local path even when remote deletion was asked for.
            if (message != null && TextUtils.isEmpty(message.getMessageServerId())) {
                MessageOperator.getInstance().deleteMessage(getResponder(), message, extension);
            } else {
                MessageOperator.getInstance().deleteMessageRemotely(getResponder(), message, extension);
            }
        }
    }

    /**
     * 批量删除消息。
     * @param messages 待删除的消息列表
     * @param extension 删除操作的扩展字段
     * @param onlyDeleteLocal 是否只删除本地
     * @param SuccessCallback 删除成功回调
     * @param V2NIMFailureCallback 删除失败回调
     */
    @Override
    public void deleteMessages(List<V2NIMMessage> messages,String extension, boolean onlyDeleteLocal,
                              V2NIMSuccessCallback<Void> SuccessCallback,
                              V2NIMFailureCallback V2NIMFailureCallback) {
        // A null or empty list is rejected before any deletion; the error text appends the list
        // itself, so it reads "null" or "[]".
        if (!checkV2ModeValid("deleteMessages")) return;
        if (CollectionUtils.isEmpty(messages)) {
            getResponder()
                    .error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "List<V2NIMMessage> messages is empty: " + messages)
                    .send();
            return;
        }
        // The batch form never looks at server IDs; the flag alone selects local deletion or
        // deletion within the conversation.
        if (onlyDeleteLocal) {
            MessageOperator.getInstance().deleteMessages(getResponder(), messages, extension);
        } else {
            MessageOperator.getInstance().deleteMessagesInConversation(getResponder(), messages, extension);
        }
    }

    /**
     * 清空一个会话的历史消息。
     *
     * @param clearHistoryMessageOption 清空消息选项
     * @param SuccessCallback       成功回调
     * @param V2NIMFailureCallback      失败回调
     */
    @Override
    public void clearHistoryMessage(V2NIMClearHistoryMessageOption clearHistoryMessageOption,
                                                V2NIMSuccessCallback<Void> SuccessCallback,
                                                V2NIMFailureCallback V2NIMFailureCallback) {
        // All option validation for clearing a conversation's history happens in MessageOperator.
        if (!checkV2ModeValid("clearHistoryMessage")) return;
        MessageOperator.getInstance().clearHistory(getResponder(), clearHistoryMessageOption);
    }

    /**
     * 清除漫游消息
     *
     * @param conversationIds         会话ID列表
     * @param SuccessCallback     清除成功回调
     * @param V2NIMFailureCallback    清除失败回调
     */
    @Override
    public void clearRoamingMessage(List<String> conversationIds,
                                V2NIMSuccessCallback<Void> SuccessCallback,
                                V2NIMFailureCallback V2NIMFailureCallback) {
        // Clearing roaming messages for a list of conversation IDs is carried out by
        // MessageOperator.deleteConversations.
        if (!checkV2ModeValid("clearRoamingMessage")) return;
        MessageOperator.getInstance().deleteConversations(getResponder(), conversationIds);
    }

    /**
     * 更新本地消息扩展
     *
     * @param message                 需要更新的消息
     * @param localExtension          本地扩展数据
     * @param SuccessCallback        更新成功
     * @param V2NIMFailureCallback       更新失败
     */
    @Override
    public void updateMessageLocalExtension(V2NIMMessage message,
            String localExtension,
            V2NIMSuccessCallback<V2NIMMessage> SuccessCallback,
            V2NIMFailureCallback V2NIMFailureCallback) {
        // The message must pass ParamChecker before the extension or database are touched.
        if (!checkV2ModeValid("updateMessageLocalExtension")) return;
        if (!ParamChecker.checkMessage(getResponder(), message)) return;

        // A null extension is rejected, but an empty string is accepted and is stored as the new
        // extension.
        if (localExtension == null) {
            getResponder()
                    .error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "localExtension is null")
                    .send();
            return;
        }

        String messageClientId = message.getMessageClientId();

        // check message exist
        IMMessageImpl cacheMessage = MsgDBHelper.queryMessageByUuid(messageClientId);
        // The stored record is used only to confirm the message exists; the update below is
        // written from the passed object, not from this copy.
        if (cacheMessage == null) {
            getResponder()
                    .error(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST)
                    .send();
            return;
        }

        // The passed message must be a MessageImpl. It is changed in place, so the caller's own
        // object carries the new local extension after this call.
        MessageImpl clone = (MessageImpl) message;
        clone.setLocalExtension(localExtension);

        // Only the local extension column is written; other fields of the stored message stay as
        // they were.
        MsgDBHelper.updateMessageLocalExt((MessageImpl) message);

        // Success is reported through error() with the SUCCESS code, and the updated caller object
        // is the payload.
        getResponder()
                .error(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS)
                .setData(clone)
                .send();
    }

    /**
     * 更新本地消息
     *
     * @param message           需要更新的消息
     * @param localMessage      本地消息更新参数
     * @param SuccessCallback   更新成功
     * @param V2NIMFailureCallback 更新失败
     */
    @Override
    public void updateLocalMessage(V2NIMMessage message, V2NIMUpdateLocalMessageParams localMessage,
                                   V2NIMSuccessCallback<V2NIMMessage> SuccessCallback,
                                   V2NIMFailureCallback V2NIMFailureCallback) {
        // Same entry checks as updateMessageLocalExtension, followed by a null check and a
        // validity check on the update params.
        if (!checkV2ModeValid("updateLocalMessage")) return;
        if (!ParamChecker.checkMessage(getResponder(), message)) return;

        if (localMessage == null) {
            getResponder()
                    .error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "localExtension is null")
                    .send();
            return;
        }

        if (!localMessage.isValid()) {
            getResponder()
                    .error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "localExtension is invalid")
                    .send();
            return;
        }

        String messageClientId = message.getMessageClientId();

        // check message exist
        IMMessageImpl cacheMessage = MsgDBHelper.queryMessageByUuid(messageClientId);
        // Unlike updateMessageLocalExtension, the stored copy is the one edited and saved, so
        // fields the params leave null keep their stored values.
        if (cacheMessage == null) {
            getResponder()
                    .error(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST)
                    .send();
            return;
        }

        // Every field below follows the same rule: null means leave unchanged, and any non-null
        // value overwrites the stored field.
        Integer subType = localMessage.getSubType();
        if (subType != null) {
            cacheMessage.setSubtype(subType);
        }

        String text = localMessage.getText();
        if (text != null) {
            cacheMessage.setContent(text);
        }

        V2NIMMessageAttachment attachment = localMessage.getAttachment();
        // The attachment is stored by its raw string, so an attachment object whose raw text is
        // null changes nothing.
        String attachmentRaw = attachment == null ? null : attachment.getRaw();
        if (attachmentRaw != null) {
            cacheMessage.setAttachStr(attachmentRaw);
        }

        String extension = localMessage.getLocalExtension();
        if (extension != null) {
            cacheMessage.setLocalExtensionStr(extension);
        }

        V2NIMMessageSendingState sendingState = localMessage.getSendingState();
        // The sending state collapses to two stored statuses: SUCCEEDED becomes success and any
        // other non-null state becomes fail.
        if (sendingState != null) {
            cacheMessage.setStatus(sendingState == V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED ?
                    MsgStatusEnum.success : MsgStatusEnum.fail);
        }

        // The whole edited record is written back in one insert-or-update call before anything is
        // converted or announced.
        MsgDBHelper.insertOrUpdateMessage(cacheMessage, true);

        // The returned message is rebuilt from the stored record, so it reflects both the new
        // fields and the fields left untouched.
        MessageImpl updatedMessage = MessageConverter.toV2Message(cacheMessage);

        // The conversation is refreshed only when the edited message is the session's latest
        // update message; editing an older message changes no conversation.
        IMMessageImpl latestMessage = MsgDBHelper.queryLatestSessionUpdateMessage(cacheMessage.getSessionId(), cacheMessage.getSessionType().getValue());
        if (latestMessage != null && updatedMessage.getMessageClientId().equals(latestMessage.getUuid())) {
            // 联动更新会话
            RecentContactRequest recentContact = ExtensionCodec.toRecentContactRequest(cacheMessage);
            // The V1 recent-contact notification is always fired in this branch. Local
            // conversation created or changed events follow only when a recent contact was built
            // and the SDK runs in V2 mode, and the conversation cache's last message is then
            // updated with the client-fill state.
            DataSyncNotifier.notifyRecentContact(recentContact);
            if (recentContact != null && SdkConfig.isV2Mode()) {
                LocalConversationImpl conversation = V2LocalConversationCacheHelper
                        .getInstance()
                        .buildConversation(recentContact, latestMessage);
                if (conversation != null) {
                    // A new recent contact produces a created event; an existing one produces a
                    // changed event carrying a one-element list.
                    if (recentContact.isNew()) {
                        LocalConversationNotificationCenter.notifyConversationCreated(conversation);
                    } else {
                        LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(conversation));
                    }
                }
            }
            // 更新会话缓存
            ConversationCache.getInstance().updateLastMessage(updatedMessage, V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL, true);
        }

        // The caller receives the message rebuilt from the database, not the object it passed in.
        getResponder()
                .error(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS)
                .setData(updatedMessage)
                .send();
    }

    /**
     * 插入消息至本地消息表
     *
     * @param message               待插入的消息
     * @param senderId              消息的发送者
     * @param receiverId            消息的接收者
     * @param timestamp             时间戳
     * @param SuccessCallback      插入成功回调
     * @param V2NIMFailureCallback     插入失败回调
     */
    @Override
    public void insertMessageToLocal(V2NIMMessage message,String senderId, String receiverId,long timestamp,
                                     V2NIMSuccessCallback<V2NIMMessage> SuccessCallback,
                                     V2NIMFailureCallback V2NIMFailureCallback) {
        // Saving a message locally with explicit sender, receiver and timestamp is handled by
        // MessageSender.saveMessage.
        if (!checkV2ModeValid("insertMessageToLocal")) return;
        MessageSender.saveMessage(getResponder(), message, senderId, receiverId, timestamp);
    }

    /**
     * Pin 消息。
     *
     * @param message                被 Pin 的消息
     * @param extension              扩展字段
     * @param SuccessCallback       Pin 成功回调
     * @param V2NIMFailureCallback      Pin 失败回调
     */
    @Override
    public void pinMessage(V2NIMMessage message,String extension,
                                       V2NIMSuccessCallback<Void> SuccessCallback,
                                       V2NIMFailureCallback V2NIMFailureCallback) {
        // Pinning hands the message and its extension to MessageDispatcher.sendMessage.
        if (!checkV2ModeValid("pinMessage")) return;
        MessageDispatcher.getInstance().sendMessage(getResponder(), message, extension);
    }

    /**
     * Unpin 消息。
     *
     * @param messageRefer           被 Unpin 的消息引用
     * @param extension              扩展字段
     * @param SuccessCallback       取消 Pin 成功回调
     * @param V2NIMFailureCallback      取消 Pin 失败回调
     */
    @Override
    public void unpinMessage(V2NIMMessageRefer messageRefer,String extension,
                                         V2NIMSuccessCallback<Void> SuccessCallback,
                                         V2NIMFailureCallback V2NIMFailureCallback) {
        // Unpinning works from a refer alone, via MessageDispatcher.sendMessageRefer.
        if (!checkV2ModeValid("unpinMessage")) return;
        MessageDispatcher.getInstance().sendMessageRefer(getResponder(), messageRefer, extension);
    }

    /**
     * 更新 Pin 消息。
     *
     * @param message                需要更新的 Pin 消息
     * @param extension              Pin 扩展字段
     * @param SuccessCallback       更新 Pin 成功回调
     * @param V2NIMFailureCallback      更新 Pin 失败回调
     */
    @Override
    public void updatePinMessage(V2NIMMessage message,String extension,
                                           V2NIMSuccessCallback<Void> SuccessCallback,
                                           V2NIMFailureCallback V2NIMFailureCallback) {
        // Updating a pin goes through MessageDispatcher.sendPersistentMessage with the new
        // extension.
        if (!checkV2ModeValid("updatePinMessage")) return;
        MessageDispatcher.getInstance().sendPersistentMessage(getResponder(), message, extension);
    }

    @Override
    public void getPinnedMessageList(String conversationId, V2NIMSuccessCallback<List<V2NIMMessagePin>> SuccessCallback,
                                     V2NIMFailureCallback V2NIMFailureCallback) {
        // Listing pinned messages for a conversation ID goes through
        // MessageDispatcher.sendConversationSignal.
        if (!checkV2ModeValid("getPinnedMessageList")) return;
        MessageDispatcher.getInstance().sendConversationSignal(getResponder(), conversationId);
    }

    /**
     * 添加消息快捷评论
     *
     * @param message                被评论的消息
     * @param replyCode              评论的索引
     * @param replyMessage           评论的文案
     * @param pushConfig             快捷评论的推送配置
     * @param SuccessCallback       添加成功
     * @param V2NIMFailureCallback      添加失败
     */
    @Override
    public void addQuickComment(V2NIMMessage message,
            long replyCode,
            String replyMessage,
            V2NIMMessageQuickCommentPushConfig pushConfig,
            V2NIMSuccessCallback<Void> SuccessCallback,
            V2NIMFailureCallback V2NIMFailureCallback) {
        // Adding a quick comment passes the reply code, text and push config to
        // QuickCommentService unchanged.
        if (!checkV2ModeValid("addQuickComment")) return;
        QuickCommentService.addQuickComment(getResponder(), message, replyCode, replyMessage, pushConfig);
    }

    /**
     * 删除消息快捷评论
     *
     * @param messageRefer           被评论的消息引用
     * @param replyCode              评论的索引
     * @param replyMessage           评论的文案
     * @param SuccessCallback       删除成功
     * @param V2NIMFailureCallback      删除失败
     */
    @Override
    public void removeQuickComment(V2NIMMessageRefer messageRefer,
            long replyCode,
            String replyMessage,
            V2NIMSuccessCallback<Void> SuccessCallback,
            V2NIMFailureCallback V2NIMFailureCallback) {
        // Removal identifies the target by refer plus reply code and text, without a push config.
        if (!checkV2ModeValid("removeQuickComment")) return;
        QuickCommentService.removeQuickComment(getResponder(), messageRefer, replyCode, replyMessage);
    }

    /**
     * 获取消息快捷评论
     *
     * @param messages               需要查询评论的消息
     * @param SuccessCallback       查询成功
     * @param V2NIMFailureCallback      查询失败
     */
    @Override
    public void getQuickCommentList(List<V2NIMMessage> messages,
                                        V2NIMSuccessCallback<Map<String, List<V2NIMMessageQuickComment>>> SuccessCallback,
                                        V2NIMFailureCallback V2NIMFailureCallback) {
        // The result maps keys to quick comment lists; building it is left to QuickCommentService.
        if (!checkV2ModeValid("getQuickCommentList")) return;
        QuickCommentService.getQuickCommentList(getResponder(), messages);
    }

    /**
     * 收藏消息。
     *
     * @param collectionParams         收藏参数
     * @param SuccessCallback         收藏成功回调
     * @param V2NIMFailureCallback        收藏失败回调
     */
    @Override
    public void addCollection(V2NIMAddCollectionParams collectionParams,
                                          V2NIMSuccessCallback<V2NIMCollection> SuccessCallback,
                                          V2NIMFailureCallback V2NIMFailureCallback) {
        // Collection creation is delegated to CollectionHelper with the responder.
        if (!checkV2ModeValid("addCollection")) return;
        CollectionHelper.addCollection(getResponder(), collectionParams);
    }

    /**
     * 批量移除收藏。
     *
     * @param collections          需要被删除的收藏列表
     * @param SuccessCallback      删除收藏成功回调
     * @param V2NIMFailureCallback     删除收藏失败回调
     */
    @Override
    public void removeCollections(List<V2NIMCollection> collections,
                                      V2NIMSuccessCallback<Integer> SuccessCallback,
                                      V2NIMFailureCallback V2NIMFailureCallback) {
        // Batch removal reports an Integer result, which CollectionHelper produces.
        if (!checkV2ModeValid("removeCollections")) return;
        CollectionHelper.removeCollections(getResponder(), collections);
    }

    /**
     * 修改收藏的扩展字段。
     *
     * @param collection              需要修改的收藏
     * @param extension               收藏的扩展字段
     * @param SuccessCallback        修改成功回调
     * @param V2NIMFailureCallback       修改失败回调
     */
    @Override
    public void updateCollectionExtension(V2NIMCollection collection,
            String extension,
            V2NIMSuccessCallback<V2NIMCollection> SuccessCallback,
            V2NIMFailureCallback V2NIMFailureCallback) {
        // Only the extension of an existing collection is changed, via
        // CollectionHelper.updateCollection.
        if (!checkV2ModeValid("updateCollectionExtension")) return;
        CollectionHelper.updateCollection(getResponder(), collection, extension);
    }

    /**
     * 获取收藏列表。
     *
     * @param collectionOption   查询选项
     * @param SuccessCallback  查询成功回调
     * @param V2NIMFailureCallback 查询失败回调
     */
    @Override
    public void getCollectionListByOption(V2NIMCollectionOption collectionOption,
            V2NIMSuccessCallback<List<V2NIMCollection>> SuccessCallback,
            V2NIMFailureCallback V2NIMFailureCallback) {
        // The plain collection list comes from CollectionHelper.queryCollections.
        if (!checkV2ModeValid("getCollectionListByOption")) return;
        CollectionHelper.queryCollections(getResponder(), collectionOption);
    }

    /**
     * 获取收藏列表，返回扩展结果。
     *
     * @param collectionOption   查询选项
     * @param SuccessCallback  查询成功回调
     * @param V2NIMFailureCallback 查询失败回调
     */
    @Override
    public void getCollectionListExByOption(V2NIMCollectionOption collectionOption,
            V2NIMSuccessCallback<V2NIMCollectionListResult> SuccessCallback,
            V2NIMFailureCallback V2NIMFailureCallback) {
        if (!checkV2ModeValid("getCollectionListExByOption")) return;
        // The extended collection list comes from a different helper method,
        // queryCollectionsReverse, not from the plain query.
        CollectionHelper.queryCollectionsReverse(getResponder(), collectionOption);
    }

    /**
     * 发送单聊消息已读回执。
     *
     * @param message               已读消息
     * @param SuccessCallback      发送成功回调
     * @param V2NIMFailureCallback     发送失败回调
     */
    @Override
    public void sendP2PMessageReceipt(V2NIMMessage message, V2NIMSuccessCallback<Void> SuccessCallback,
                                      V2NIMFailureCallback V2NIMFailureCallback) {
        // Sending a P2P read receipt for one message is handled by
        // MessageReceipts.sendPeerReceipt.
        if (!checkV2ModeValid("sendP2PMessageReceipt")) return;
        MessageReceipts.sendPeerReceipt(getResponder(), message);
    }

    /**
     * 查询单聊消息已读回执
     *
     * @param accountId             会话 ID
     * @param SuccessCallback      查询成功回调
     * @param V2NIMFailureCallback     查询失败回调
     */
    @Override
    public void getP2PMessageReceipt(String accountId, V2NIMSuccessCallback<V2NIMP2PMessageReadReceipt> SuccessCallback,
                                    V2NIMFailureCallback V2NIMFailureCallback) {
        if (!checkV2ModeValid("getP2PMessageReceipt")) return;
        // The peer's read time is queried by account ID through MessageReceipts.
        MessageReceipts.queryPeerReadTime(getResponder(), accountId);
    }

    /**
     * 判断某条单聊消息是否已被对方已读
     *
     * @param message               用来对比的消息
     * @return 是否被对方已读
     */
    @Override
    public boolean isPeerRead(V2NIMMessage message) {
        // A failed mode check returns false, so false from this method can mean either not read or
        // V2 mode not valid.
        if (!checkV2ModeValid("isPeerRead")) return false;
        return MessageReceipts.isPeerRead(getResponder(), message);
    }

    /**
     * 发送群消息已读回执。
     *
     * @param messages              消息列表
     * @param SuccessCallback      发送成功回调
     * @param V2NIMFailureCallback     发送失败回调
     */
    @Override
    public void sendTeamMessageReceipts(List<V2NIMMessage> messages,
                                                    V2NIMSuccessCallback<Void> SuccessCallback,
                                                    V2NIMFailureCallback V2NIMFailureCallback) {
        // Team receipts for a list of messages are sent by MessageReceipts.sendTeamMsgAck.
        if (!checkV2ModeValid("sendTeamMessageReceipts")) return;
        MessageReceipts.sendTeamMsgAck(getResponder(), messages);
    }

    /**
     * 查询群消息已读回执。
     *
     * @param messages   待查询的消息列表
     * @param SuccessCallback  查询成功回调
     * @param V2NIMFailureCallback 查询失败回调
     */
    @Override
    public void getTeamMessageReceipts(List<V2NIMMessage> messages,
                                                        V2NIMSuccessCallback<List<V2NIMTeamMessageReadReceipt>> SuccessCallback,
                                      V2NIMFailureCallback V2NIMFailureCallback) {
        // Team receipt status for a list of messages is queried by
        // MessageReceipts.queryTeamMsgAck.
        if (!checkV2ModeValid("getTeamMessageReceipts")) return;
        MessageReceipts.queryTeamMsgAck(getResponder(), messages);
    }

    /**
     * 查询群消息已读回执详情。
     *
     * @param message                     待查询的群消息
     * @param members                     成员账号集合
     * @param SuccessCallback            查询成功回调
     * @param V2NIMFailureCallback           查询失败回调
     */
    @Override
    public void getTeamMessageReceiptDetail(V2NIMMessage message,
                                                            Set<String> members,
                                                    V2NIMSuccessCallback<V2NIMTeamMessageReadReceiptDetail> SuccessCallback,
                                                    V2NIMFailureCallback V2NIMFailureCallback) {
        if (!checkV2ModeValid("getTeamMessageReceiptDetail")) return;
        // The detail query passes the member set to MessageReceipts.ackTeamMessage together with
        // the message.
        MessageReceipts.ackTeamMessage(getResponder(), message, members);
    }

    /**
     * 语音转文字
     *
     * @param voiceToTextParams 语音转文本参数
     * @param SuccessCallback   转文字结果回调
     * @param V2NIMFailureCallback 转文字失败回调
     */
    @Override
    public void voiceToText(V2NIMVoiceToTextParams voiceToTextParams, V2NIMSuccessCallback<String> SuccessCallback, V2NIMFailureCallback V2NIMFailureCallback) {
        if (!checkV2ModeValid("voiceToText")) return;
        // The responder is captured in a final local because the upload callbacks below report
        // through it long after this method returns.
        final Responder responder = getResponder();
        if (voiceToTextParams == null) {
            responder.error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is null").send();
            return;
        }
        final long duration = voiceToTextParams.getDuration();
        // Only negative durations are rejected; a duration of zero is accepted.
        if (duration < 0) {
            responder.error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "duration is invalid: " + voiceToTextParams).send();
            return;
        }

        // A non-empty voice URL takes priority: the local path is ignored and the params' own
        // sample rate is used, with no upload.
        if (!TextUtils.isEmpty(voiceToTextParams.getVoiceUrl())) {
            // 已上传语音，直接调用接口
            VoiceToTextHelper.voiceToText(voiceToTextParams.getVoiceUrl(), voiceToTextParams.getDuration(), voiceToTextParams.getSampleRate(), responder, true);
            return;
        }

        final String voicePath = voiceToTextParams.getVoicePath();
        // Without a URL, a local path is required, and the file must exist on disk before the
        // upload starts.
        if (TextUtils.isEmpty(voicePath)) {
            responder.error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "voicePath is empty: " + voicePath).send();
            return;
        }

        if (!new File(voicePath).exists()) {
            responder.error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "voicePath is not exist: " + voicePath).send();
            return;
        }

        // 无法读取采样率时使用 16000
        int sampleRate = AudioUtils.isParsable(voicePath) ? AudioUtils.getSampleRate(voicePath) : 16000;
        // The file is uploaded with its MD5 and the params' scene name. On success the uploaded
        // URL is transcribed using the sample rate computed above, not the params' sample rate,
        // together with the params' duration.
        UploadManager.getInstance().upload(
                voicePath,
                FileUtils.getMd5(voicePath),
                responder,
                voiceToTextParams.getSceneName(),
                false,
                new UploadCallback<Object>() {
                    @Override
                    public void onSuccess(Object tag, String url) {
                        VoiceToTextHelper.voiceToText(url, voiceToTextParams.getDuration(), sampleRate, responder, true);
                    }

                    // Upload progress is ignored; the caller hears only the final transcription or
                    // a failure.
                    @Override
                    public void onProgress(Object tag, long uploadedSize, long totalSize) {

                    }

                    @Override
                    public void onFailure(Object tag, int code, HAvailableFCSErrorCode hAvailableFCSErrorCode, String message) {
                        // Codes other than 5 combined with an error other than kInvalidTag become
                        // FILE_UPLOAD_FAILED. Code 5 or kInvalidTag is treated as an invalid scene
                        // and reported as INVALID_PARAMETER.
                        if (responder != null) {
                            if (code != 5 && hAvailableFCSErrorCode != HAvailableFCSErrorCode.kInvalidTag) {
                                responder.error(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode(), String.format("upload onFailure: %s %s %s %s", tag, code, hAvailableFCSErrorCode, message)).send();
                            } else {
                                responder.error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("scene invalid: %s %s %s %s", tag, code, hAvailableFCSErrorCode, message)).send();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        // The one-argument failure is forwarded with code 400 and no error enum;
                        // 400 is not 5 and null is not kInvalidTag, so the caller gets
                        // FILE_UPLOAD_FAILED.
                        onFailure(o, 400, null, null);
                    }
                }
        );
    }

    /**
     * 取消消息附件的上传。
     *
     * @param message         要取消上传的消息
     * @param SuccessCallback 取消成功回调
     * @param V2NIMFailureCallback 取消失败回调
     */
    @Override
    public void cancelMessageAttachmentUpload(V2NIMMessage message, V2NIMSuccessCallback<Void> SuccessCallback, V2NIMFailureCallback V2NIMFailureCallback) {
        // This overload of the mode check takes a log tag plus a method name, and the failure is
        // also logged here before returning.
        if (!checkV2ModeValid("V2NIMMessageService", "cancelMessageAttachmentUpload")) {
            Logger.warn("V2NIMMessageService", "cancelMessageAttachmentUpload checkV2ModeValid failed");
            return;
        }
        // Cancelling a pending attachment upload for a message is handled by
        // MessageSender.cancelUpload.
        MessageSender.cancelUpload(getResponder(), message);
    }

    /**
     * 搜索云端消息
     *
     * @param params         搜索消息相关参数
     * @param successCallback 搜索成功回调
     * @param failureCallback 搜索失败回调
     */
    @Override
    public void searchCloudMessages(V2NIMMessageSearchParams params,
                                                V2NIMSuccessCallback<List<V2NIMMessage>> successCallback,
                                                V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeValid("searchCloudMessages")) return;
        // The cloud search with basic params delegates to MessageSearches.searchMessages.
        MessageSearches.searchMessages(getResponder(), params);
    }

    /**
     * 搜索云端消息，返回扩展结果
     *
     * @param params         搜索消息相关参数
     * @param successCallback 搜索成功回调
     * @param failureCallback 搜索失败回调
     */
    @Override
    public void searchCloudMessagesEx(V2NIMMessageSearchExParams params,
                                               V2NIMSuccessCallback<V2NIMMessageSearchResult> successCallback,
                                               V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeValid("searchCloudMessagesEx")) return;
        // The extended cloud search uses the Ex params and returns a V2NIMMessageSearchResult.
        MessageSearches.searchMessagesEx(getResponder(), params);
    }

    /**
     * 搜索本地消息
     *
     * @param params         搜索消息相关参数
     * @param successCallback 搜索成功回调
     * @param failureCallback 搜索失败回调
     */
    @Override
    public void searchLocalMessages(V2NIMMessageSearchExParams params,
                                              V2NIMSuccessCallback<V2NIMMessageSearchResult> successCallback,
                                              V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeValid("searchLocalMessages")) return;
        // The local search takes the same Ex params type as the extended cloud search but runs
        // against local storage in MessageSearches.
        MessageSearches.searchLocalMessages(getResponder(), params);
    }

    /**
     * 拉取服务端话题消息
     *
     * @param option          话题查询选项
     * @param successCallback 拉取成功回调
     * @param failureCallback 拉取失败回调
     */
    @Override
    public void getThreadMessageList(V2NIMThreadMessageListOption option,
                                        V2NIMSuccessCallback<V2NIMThreadMessageListResult> successCallback,
                                        V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeValid("getThreadMessageList")) return;
        Responder responder = getResponder();
        // A null option and an invalid option are reported with separate messages, both as
        // INVALID_PARAMETER.
        if (option == null) {
            responder.error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "threadMessageListOption is null").send();
            return;
        }
        if (!option.isValid()) {
            responder.error(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "threadMessageListOption is invalid").send();
            return;
        }

        V2NIMMessageRefer messageRefer = option.getMessageRefer();
        // The V2 refer is turned into a V1 MessageKey: the conversation type maps to a V1 session
        // type and the server ID string is parsed to a long, with 0 as the default.
        MessageKey messageKey = new MessageKey(V2NIMConversationIdUtil.sessionTypeV1(messageRefer.getConversationType()), messageRefer.getSenderId(), messageRefer.getReceiverId(), messageRefer.getCreateTime(), NimUtils.toLong(messageRefer.getMessageServerId(),0L), messageRefer.getMessageClientId());
        QueryThreadTalkHistoryOption queryThreadTalkHistoryOption = new QueryThreadTalkHistoryOption();
        // The begin and end times become the query's from and to times, and the limit is passed
        // through unchanged.
        queryThreadTalkHistoryOption.setFromTime(option.getBeginTime());
        queryThreadTalkHistoryOption.setToTime(option.getEndTime());
        queryThreadTalkHistoryOption.setLimit(option.getLimit());
        // DESC becomes QUERY_OLD and any other direction becomes QUERY_NEW, so ascending queries
        // read toward newer messages.
        queryThreadTalkHistoryOption.setDirection(option.getDirection() == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC ? QueryDirectionEnum.QUERY_OLD : QueryDirectionEnum.QUERY_NEW);
        // The excluded server ID uses the same string-to-long conversion with 0 as the default.
        queryThreadTalkHistoryOption.setExcludeMessageServerId(NimUtils.toLong(option.getExcludeMessageServerId(), 0L));
        queryThreadTalkHistoryOption.setPersist(true);

        ThreadHistoryRequest request = new ThreadHistoryRequest(messageKey, queryThreadTalkHistoryOption);
        // Persist is set on both the query option and the request itself.
        request.setPersist(true);
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().dispatch(request);
    }

    /**
     * 拉取本地话题消息
     *
     * @param messageRefer 话题根消息的引用
     * @param successCallback 拉取成功回调
     * @param failureCallback 拉取失败回调
     */
    @Override
    public void getLocalThreadMessageList(V2NIMMessageRefer messageRefer,
                                         V2NIMSuccessCallback<V2NIMThreadMessageListResult> successCallback,
                                         V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeValid("getLocalThreadMessageList")) return;
        // Any refer that fails isValidRefer is reported with the text "messageRefer is null",
        // whatever the actual defect.
        if (!MessageReferImpl.isValidRefer(messageRefer)) {
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messageRefer is null");
            return;
        }

        // SessionCacheManager builds full messages from stored rows for both the root and the
        // replies before conversion to V2.
        SessionCacheManager sessionCacheManager = SessionCacheManager.getInstance();

        // 获取根消息
        V2NIMMessage rootMessage = MessageConverter.toV2Message(sessionCacheManager.buildMessage(MsgDBHelper.queryMessageByUuid(messageRefer.getMessageClientId())));

        // Defaults for an empty thread: modifyTime 0, no latest message, replyCount 0 and an empty
        // reply list.
        long modifyTime = 0; // 话题最后更新时间
        V2NIMMessage latestMessage = null; // 回复列表中的第一条消息
        int replyCount = 0; // 话题的消息数量
        List<V2NIMMessage> replyList = new ArrayList<>(); // 话题消息
        // Replies are read from the database by the root's client ID, the conversation's target ID
        // and the V1 session type.
        List<IMMessageImpl> replyMsgList = MsgDBHelper.queryReplyMsgList(messageRefer.getMessageClientId(), V2NIMConversationIdUtil.conversationTargetId(messageRefer.getConversationId()), V2NIMConversationIdUtil.sessionTypeV1(messageRefer.getConversationType()));
        if (replyMsgList != null && !replyMsgList.isEmpty()) {
            // 获取回复消息列表
            for (IMMessageImpl message : replyMsgList) {
                // Every reply is converted and kept in query order; the first one converted
                // becomes latestMessage.
                V2NIMMessage v2Message = MessageConverter.toV2Message(sessionCacheManager.buildMessage(message));
                replyList.add(v2Message);
                if (latestMessage == null) {
                    latestMessage = v2Message;
                }
            }

            // With three replies, replyCount is 3, latestMessage is the first and modifyTime is
            // the create time of the third.
            replyCount = replyList.size();
            modifyTime = replyList.get(replyCount - 1).getCreateTime(); // 取列表最后一条消息的时间戳
        }

        if (rootMessage == null) {
            // The root falls back in two steps: first to the threadRoot refer on the first reply,
            // then to the refer the caller passed. Either way a root message is always present in
            // the result.
            if (latestMessage != null) {
                // 若根消息找不到，则先拿 threadRoot 字段
                rootMessage = MessageReferImpl.toV2NIMMessage(latestMessage.getThreadRoot());
            } else {
                // 原始根消息引用
                rootMessage = MessageReferImpl.toV2NIMMessage(messageRefer);
            }
        }
        // The result is sent directly from this method rather than through a helper.
        sendResult(new ThreadMessageListResultImpl(rootMessage, modifyTime, replyCount, replyList));
    }

    /**
     * 修改消息。
     *
     * @param message         需要被修改的消息
     * @param params          修改消息参数
     * @param SuccessCallback 修改成功回调
     * @param V2NIMFailureCallback 修改失败回调
     */
    @Override
    public void modifyMessage(V2NIMMessage message,
                              V2NIMModifyMessageParams params,
                              V2NIMSuccessCallback<V2NIMModifyMessageResult> SuccessCallback,
                              V2NIMFailureCallback V2NIMFailureCallback) {
        if (!checkV2ModeValid("modifyMessage")) return;
        // Checks run in this order: null arguments, sending state, ParamChecker with the flag set,
        // sender and receiver, params validity, message type, attachment, local existence, then
        // change detection. The first failure is reported as INVALID_PARAMETER.
        if (message == null || params == null) {
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "message or params is null");
            return;
        }
        // Only messages whose sending state is SUCCEEDED may be modified; sending, failed and
        // other states are refused.
        if (message.getSendingState() != V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED) {
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "can not modify message which is not sent successfully");
            return;
        }
        Responder responder = getResponder();
        if (!ParamChecker.checkMessageWithFlag(responder, message, true)) return;
        // Empty sender or receiver IDs are rejected because both are needed to address the modify
        // request.
        if (TextUtils.isEmpty(message.getSenderId()) || TextUtils.isEmpty(message.getReceiverId())) {
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "senderId or receiverId is empty");
            return;
        }
        if (!params.isValid()) {
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is invalid");
            return;
        }
        V2NIMMessageType type = message.getMessageType();
        // Notification, AV chat and robot messages are refused outright; other types may be
        // modified.
        if (type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION
                || type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT
                || type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT) {
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "message type is invalid");
            return;
        }
        V2NIMMessageAttachment attachment = params.getAttachment();
        // A new attachment is accepted only for location and custom messages. A location
        // attachment must also be a LocationAttachmentImpl that reports itself complete.
        if (attachment != null) {
            if (type != V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION && type != V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) {
                sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "attachment can not be modified for this message type");
                return;
            }
            if (type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION) {
                // 如果是 LocationAttachment 还需要判断里面参数是否有效
                if (!(attachment instanceof LocationAttachmentImpl)) {
                    sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messageType is V2NIM_MESSAGE_TYPE_LOCATION but attachment is not V2NIMMessageLocationAttachment");
                    return;
                }
                if (!((LocationAttachmentImpl) attachment).isComplete()) {
                    sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "location attachment is invalid");
                    return;
                }
            }
        }

        // A database ID of 0 for the client ID is treated as the message not being stored locally.
        if (MsgDBHelper.queryMessageIdByUuid(message.getMessageClientId()) == 0) {
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "message not exist");
            return;
        }

        // At least one field must really differ. An attachment counts only when the message
        // already has one and its raw text differs. Example: text "a" replacing text "a", with
        // nothing else set, fails with "params no changed".
        boolean hasAnyChange = false;
        if (params.getSubType() != null && params.getSubType() != message.getSubType()) {
            hasAnyChange = true;
        }
        if (params.getText() != null && !TextUtils.equals(params.getText(), message.getText())) {
            hasAnyChange = true;
        }
        if (attachment != null && message.getAttachment() != null && !TextUtils.equals(attachment.getRaw(), message.getAttachment().getRaw())) {
            hasAnyChange = true;
        }
        if (params.getServerExtension() != null && !TextUtils.equals(params.getServerExtension(), message.getServerExtension())) {
            hasAnyChange = true;
        }
        if (!hasAnyChange) {
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params no changed");
            return;
        }

        // 构造请求
        UpdateMessageRequest request;
        V2NIMConversationType sessionType = message.getConversationType();
        // Team and super team messages use their own request subclasses; every other conversation
        // type uses the base UpdateMessageRequest.
        if (sessionType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            request = new TeamUpdateMessageRequest();
        } else if (sessionType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            request = new SuperTeamUpdateMessageRequest();
        } else {
            request = new UpdateMessageRequest();
        }
        // The request is marked persistent and carries the responder, so the server's answer
        // reaches the caller.
        request.setPersist(true);
        request.setResponder(responder);

        LocalAntiSpamResult localAntiSpamResult;
        // 客户端反垃圾
        if (params.isClientAntispamEnabled() && MessageTypeChecker.isTextOrTips(type)) {
            // Client antispam applies only when enabled and the message is text or tips; the new
            // text is checked against the local antispam service with the configured replacement.
            MsgService msgService = NIMClient.getService(MsgService.class);
            localAntiSpamResult = msgService.checkLocalAntiSpam(params.getText(), params.getClientAntispamReplace());
            Logger.debug("V2NIMMessageService", "modifyMessage checkLocalAntiSpam localAntiSpamResult: " + localAntiSpamResult);
            AntispamResultImpl result = AntispamResultImpl.fromLocalResult(localAntiSpamResult, params.getText());
            // A non-null result is attached to the request before it is acted on, so the server
            // also receives it in the replace case.
            if (result != null) {
                request.setAntispamResult(result);
                // On REPLACE, the caller's params object is changed so the packet below carries
                // the replaced text. On CLIENT_SHIELD, nothing is dispatched, and the caller gets
                // CLIENT_ANTISPAM with a notification wrapping the message and the result.
                if (result.getOperateType() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_REPLACE) {
                    // 客户端反垃圾命中将消息内容进行替换
                    params.setText(result.getReplacedText());
                } else if (result.getOperateType() == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_CLIENT_SHIELD) {
                    int code = V2NIMErrorCode.V2NIM_ERROR_CODE_CLIENT_ANTISPAM.getCode();
                    responder.setData(new ClientAntispamNotification(message, "", result));
                    responder.error(code, "V2NIM_CLIENT_ANTISPAM_OPERATE_CLIENT_SHIELD: " + params.getText());
                    responder.send();
                    return;
                }
            }
        } else {
            // When the check is skipped, the packet builder receives null as the antispam result.
            localAntiSpamResult = null;
        }

        // The packet is built only after antispam, so any text replacement is already in params
        // when the modify packet is written.
        Property packetReader =  MessagePacketBuilder.buildModifyPacket(message, params, localAntiSpamResult);
        // 发送请求
        request.setPacket(packetReader);
        RequestDispatcher.getInstance().dispatch(request);
    }

    /**
     * 注册自定义消息附件解析器
     *
     * @param parser 自定义消息附件解析器
     */
    @Override
    public void registerCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser) {
        // Registering a parser needs no V2 mode check; the parser is added to the shared
        // MessageAttachmentFactory.
        MessageAttachmentFactory.getInstance().addCustomParser(parser);
    }

    /**
     * 注销自定义消息附件解析器
     *
     * @param parser 自定义消息附件解析器
     */
    @Override
    public void unregisterCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser) {
        // Unregistering mirrors registration and also skips the mode check.
        MessageAttachmentFactory.getInstance().removeCustomParser(parser);
    }

    /**
     * 设置消息过滤器，过滤器返回 true 表示忽略该消息。
     *
     * @param messageFilter 过滤器，为 null 时不执行过滤
     */
    @Override
    public void setMessageFilter(V2NIMMessageFilter messageFilter) {
        if (!checkV2ModeValid("V2NIMMessageService", "setMessageFilter")) {
            Logger.warn("V2NIMMessageService", "setMessageFilter checkV2ModeValid failed");
            return;
        }
        // Passing null clears the V1 filter in ExtensionCodec, so no incoming message is ignored.
        if (messageFilter == null) {
            ExtensionCodec.setMessageFilter((IMMessageFilter) null);
            return;
        }
        // The V2 filter is wrapped in a V1 IMMessageFilter: each message is converted to V2 before
        // shouldIgnore is called. Any exception, including a failed cast or conversion, is logged
        // and the message is kept by returning false.
        ExtensionCodec.setMessageFilter((IMMessageFilter) message -> {
            try {
                return messageFilter.shouldIgnore(MessageConverter.toV2Message((IMMessageImpl) message));
            } catch (Exception e) {
                Logger.warn("V2NIMMessageService", "setMessageFilter error: " + e.getMessage());
                return false;
            }
        });
    }

    /**
     * 将消息批量导入本地数据库（不存在则插入，存在则更新）
     *
     * @param messages 消息列表
     * @param option 导入选项
     * @param SuccessCallback 导入成功回调
     * @param V2NIMFailureCallback 导入失败回调
     */
    @Override
    public void importMessagesToLocal(
            List<V2NIMMessage> messages,
            V2NIMImportMessagesToLocalOption option,
            V2NIMSuccessCallback<Void> SuccessCallback,
            V2NIMFailureCallback V2NIMFailureCallback
    ) {
        if (!checkV2ModeValid("importMessagesToLocal")) return;
        // A null or empty list is rejected before anything is read from or written to the
        // database.
        if (CollectionUtils.isEmpty(messages)) {
            sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messages is empty");
            return;
        }
        Logger.debug("V2NIMMessageService", "importMessagesToLocal messages.size: " + messages.size());

        // With a null option, conversations are updated by default; only an option with the flag
        // off suppresses the update.
        boolean shouldUpdateConversation = true;
        if (option != null) {
            shouldUpdateConversation = option.isShouldUpdateConversation();
            Logger.debug("V2NIMMessageService", "importMessagesToLocal shouldUpdateConversation: " + shouldUpdateConversation);
        } else {
            Logger.debug("V2NIMMessageService", "importMessagesToLocal option is null");
        }
        List<MessageImpl> allAddMessages = new ArrayList<>(messages.size());

        List<String> allClientIds = new ArrayList<>(messages.size());
        // Validation is all-or-nothing: the first invalid message aborts the whole import before
        // any write, with its position in the error, for example "message[2]: reason". The index
        // counts every input message, including ones toInternalMessage turns into null, which are
        // skipped without error.
        int index = 0;
        for (V2NIMMessage message : messages) {
            String invalidReason = MessageUpdater.getInvalidReason(message);
            if (invalidReason != null) {
                String errorMsg = "message[" + index + "]: " + invalidReason;
                Logger.warn("V2NIMMessageService", "importMessagesToLocal error: " + errorMsg);
                sendError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg);
                return;
            }
            MessageImpl addMessage = MessageUpdater.toInternalMessage(message);
            if (addMessage != null) {
                allAddMessages.add(addMessage);
                allClientIds.add(addMessage.getMessageClientId());
            }
            index++;
        }
        // One database query finds which client IDs are already stored, so the insert/update split
        // needs no per-message lookups.
        Set<String> exitClientIds = MsgDBHelper.queryExistClientIdsByClientIds(allClientIds);


        List<V2NIMMessage> insertMessages = new ArrayList<>(allAddMessages.size());
        List<V2NIMMessage> updateMessages = new ArrayList<>(allAddMessages.size());

        Map<String, List<V2NIMMessage>> conversationIdToMessages = new HashMap<>();
        for (V2NIMMessage message : allAddMessages) {
            // Stored client IDs go to the update list and all others to the insert list. Two input
            // messages sharing a client ID that is not yet stored both land in the insert list.
            if (exitClientIds.contains(message.getMessageClientId())) {
                updateMessages.add(message);
            } else {
                insertMessages.add(message);
            }

            // Messages are grouped by conversation ID so each affected conversation can be
            // refreshed from its own messages.
            String conversationId = message.getConversationId();
            List<V2NIMMessage> list = conversationIdToMessages.get(conversationId);
            if (list != null) {
                list.add(message);
            } else {
                list = new ArrayList<>();
                list.add(message);
                conversationIdToMessages.put(conversationId, list);
            }
        }
        // The grouping is passed only when conversations should be updated; otherwise null tells
        // MessageUpdater to write messages without touching conversations.
        MessageUpdater.insertOrUpdateMessages(insertMessages, updateMessages, !shouldUpdateConversation ? null : conversationIdToMessages);
        // Success is reported right after the write with no payload.
        sendResult(null);
    }

    /**
     * 注册消息监听
     *
     * @param listener 消息监听对象
     */
    @Override
    public void addMessageListener(V2NIMMessageListener listener) {
        // Listeners are kept by DataSyncNotifier, and registration needs no V2 mode check.
        DataSyncNotifier.addListener(listener);
    }

    /**
     * 取消注册消息监听
     *
     * @param listener 消息监听对象
     */
    @Override
    public void removeMessageListener(V2NIMMessageListener listener) {
        // Removal goes through the same DataSyncNotifier that holds registered listeners.
        DataSyncNotifier.removeListener(listener);
    }
}
