/*
 * Performs message operations through a lazily created singleton: revoking, deleting messages on
 * the device or on the server, clearing a conversation's history, and deleting conversations on
 * the server. Each public method first validates its input and reports rejected input through the
 * given Responder with an invalid-parameter code. Local operations change storage and caches on
 * the spot, dispatch success, and then notify listeners. Remote operations hand a request to
 * MessageSender, SuperTeamMessageHelper or RequestDispatcher, which reply to the same Responder
 * later. The singleton reference is the only state the class keeps.
 */
package com.netease.nimlib.v2.message;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.v2.message.MessageSender;
import com.netease.nimlib.biz.request.ClearHistoryRequest;
import com.netease.nimlib.biz.request.DeleteConversationsRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.TimestampResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.session.SessionCacheManager;
import com.netease.nimlib.superteam.SuperTeamMessageHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClearHistoryMode;
import com.netease.nimlib.sdk.v2.message.option.V2NIMClearHistoryMessageOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.message.impl.ClearHistoryNotificationImpl;
import com.netease.nimlib.v2.message.impl.MessageDeletedNotificationImpl;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;
import com.netease.nimlib.v2.service.ParamChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息相关操作对象
 */
public class MessageOperator {

    /**
     * Volatile is required for the double-checked locking in getInstance, so that no thread can
     * see a reference to a half-built instance.
     */
    private static volatile MessageOperator instance;

    /**
     * The constructor is private so getInstance is the only way to obtain an instance.
     */
    private MessageOperator() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static MessageOperator getInstance() {
        if (instance == null) {
            synchronized (MessageOperator.class) {
                if (instance == null) {
                    instance = new MessageOperator();
                }
            }
        }
        return instance;
    }

    /**
     * 撤回消息
     *
     * @param message 需要撤回的消息
     * @param params  撤回参数
     * @param cb      撤回结果回调
     */
    public void revokeMessage(Responder cb, V2NIMMessage message, V2NIMMessageRevokeParams params) {
        // Returns as soon as checkRevokeable reports false. The explicit checks in checkRevokeable
        // dispatch their own error before returning.
        if (!checkRevokeable(cb, message)) {
            return;
        }
        MessageImpl msg = (MessageImpl) message;
        // A null params is replaced by a builder-built default, so the getters below always have
        // an object to read.
        if (params == null) {
            params = V2NIMMessageRevokeParams.V2NIMMessageRevokeParamsBuilder.builder().build();
        }
        // Super team messages use a separate helper, and every other conversation type uses
        // MessageSender. Both receive the same arguments, including the two literal true flags.
        if (msg.getConversationType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            SuperTeamMessageHelper.sendRevoke(cb, msg, params.getPushContent(), params.getPushPayload(),
                    true, params.getPostscript(), params.getServerExtension(), params.getEnv(), true);
        } else {
            MessageSender.sendRevoke(cb, msg, params.getPushContent(), params.getPushPayload(),
                true, params.getPostscript(), params.getServerExtension(), params.getEnv(), true);
        }
    }

    /**
     * Returns true only when the flag check passes, the server id is not negative, and the message
     * is the caller's own or MessageSender.canRevoke allows it.
     */
    private boolean checkRevokeable(Responder cb, V2NIMMessage message) {
        if (!ParamChecker.checkMessageFlags(cb, message, false, true)) {
            return false;
        }
        MessageImpl msg = (MessageImpl) message;
        // Only negative ids are rejected, so an id of -1 fails and an id of 0 passes.
        if (msg.getServerIdV1() < 0) {
            String errorMsg = "ServerId isInvalid: " + message;
            cb.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg).dispatch();
            return false;
        }
        String accountId = AccountInfo.getAccountId();
        // A message whose sender is the current account skips canRevoke entirely. Anyone else's
        // message needs canRevoke to return true.
        if (!TextUtils.equals(message.getSenderId(), accountId) && !MessageSender.canRevoke(msg)) {
            String errorMsg = "You can not revoke this message: " + message;
            cb.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg).dispatch();
            return false;
        }
        return true;
    }

    /**
     * 删除本地消息
     *
     * @param message 需要删除的消息
     * @param cb      删除结果回调
     */
    public void deleteMessage(Responder cb, V2NIMMessage message, String serverExtension) {
        if (!ParamChecker.checkMessageFlags(cb, message, false, true)) {
            return;
        }
        MessageImpl messageImpl = (MessageImpl) message;
        // The message is marked deleted in local storage only, and nothing is sent to the server.
        MessageSender.markMessageDeleted(messageImpl, false);
        // Success is dispatched right after marking the message, before the conversation cache
        // update and the listener notification.
        cb.applyCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()).dispatch();
        ConversationCache.getInstance().onMessageDeleted(messageImpl, false);
        // The deletion time comes from the local Clock.now(), not from server time.
        V2NIMMessageDeletedNotification notification = new MessageDeletedNotificationImpl(messageImpl, Clock.now(), serverExtension);
        DataSyncNotifier.notifyMessagesDeleted(CollectionUtils.toSingletonList(notification));
    }

    /**
     * 请求服务器删除消息
     */
    public void deleteMessageRemotely(Responder responder, V2NIMMessage message, String serverExtension) {
        if (!ParamChecker.checkMessageFlags(responder, message, false, true)) {
            return;
        }
        // Nothing changes locally here. MessageSender sends the delete and answers the responder
        // itself.
        MessageSender.sendDeleteMessage(responder, (MessageImpl) message, serverExtension, true);
    }

    /**
     * 删除本地消息列表
     *
     * @param messages 需要删除的消息列表
     * @param cb       删除结果回调
     */
    public void deleteMessages(Responder cb, List<V2NIMMessage> messages, String serverExtension) {
        // The whole list is gated by checkMessages before any message is cast or touched.
        if (!ParamChecker.checkMessages(cb, messages)) {
            return;
        }
        List<ReceiptMessage> msgList = new ArrayList<>();
        List<V2NIMMessageDeletedNotification> notificationList = new ArrayList<>();
        // Clock.now() is called once per message, so the notifications in one batch can carry
        // slightly different times.
        for (V2NIMMessage message : messages) {
            MessageImpl msg = (MessageImpl) message;
            msgList.add(msg);
            notificationList.add(new MessageDeletedNotificationImpl(msg, Clock.now(), serverExtension));
        }
        // All messages are removed in a single batch call, after every notification has been
        // built.
        ExtensionCodec.removeMessages(msgList, false);
        cb.applyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
        ConversationCache.getInstance().onMessagesDeleted(msgList, false);
        DataSyncNotifier.notifyMessagesDeleted(notificationList);
    }

    /**
     * 请求服务器删除同一会话中的多条消息
     */
    public void deleteMessagesInConversation(Responder cb, List<V2NIMMessage> messages, String serverExtension) {
        // The first message that fails the flag check ends the call, and nothing is sent.
        for (V2NIMMessage message : messages) {
            if (!ParamChecker.checkMessageFlags(cb, message, false, true)) {
                return;
            }
        }
        // A second distinct conversation id rejects the call. For example, ids [a, a, b] give set
        // sizes 1, 1, 2, so the call fails on the third message, while any number of repeats of a
        // single id passes.
        Set<String> conversationIdSet = new HashSet<>();
        for (V2NIMMessage message : messages) {
            String conversationId = message.getConversationId();
            conversationIdSet.add(conversationId);
            if (conversationIdSet.size() >= 2) {
                cb.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "more than one conversation").dispatch();
                return;
            }
        }
        // The messages are copied into a ReceiptMessage list because sendDeleteMessages takes that
        // type.
        List<ReceiptMessage> msgList = new ArrayList<>();
        for (V2NIMMessage m : messages) {
            MessageImpl msg = (MessageImpl) m;
            msgList.add(msg);
        }
        MessageSender.sendDeleteMessages(cb, msgList, serverExtension, true, true);
    }

    /**
     * 清空会话消息
     *
     * @param option 清空参数
     * @param cb     清空结果回调
     */
    public void clearHistory(Responder cb, V2NIMClearHistoryMessageOption option) {
        // A null option and an invalid conversation id are both rejected before any storage is
        // touched.
        if (option == null) {
            String errorMsg = "V2NIMClearHistoryMessageOption option is null";
            cb.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg).dispatch();
            return;
        }
        if (!V2NIMConversationIdUtil.isConversationIdValid(option.getConversationId())) {
            String errorMsg = "invalid conversationId: " + option.getConversationId();
            cb.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg).dispatch();
            return;
        }
        String conversationId = option.getConversationId();
        // The target id, the conversation type and the older session type are all derived from the
        // conversation id. Both branches below key their storage and requests on targetId and
        // sessionType.
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(conversationId);
        SessionTypeEnum sessionType = MessageConverter.toSessionType(conversationType);
        // The two local modes are handled entirely on the device. Every other mode sends a
        // ClearHistoryRequest to the server.
        if (option.getClearMode() == V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_LOCAL
                || option.getClearMode() == V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_LOCAL_IRREPARABLY) {
            // Only LOCAL_IRREPARABLY passes true to clearMessage. Plain LOCAL passes false.
            boolean deleteRemoteRoam = option.getClearMode() == V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_LOCAL_IRREPARABLY;
            MsgDBHelper.clearMessage(targetId, sessionType, deleteRemoteRoam);
            // The recent-contact row is re-read after clearing so listeners get the emptied
            // conversation. If no row exists, no conversation-changed event is sent.
            RecentContactRequest recent = MsgDBHelper.queryRecentContact(targetId, sessionType);
            if (recent != null) {
                recent = ExtensionCodec.buildRecentContact(targetId, sessionType, recent);
                DataSyncNotifier.notifyRecentContact(recent);
                // A null message is passed because the conversation no longer has any messages to
                // show.
                LocalConversationImpl conversation = V2LocalConversationCacheHelper.getInstance().buildConversationFromInfo(recent, (MessageImpl) null);
                if (conversation != null) {
                    LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(conversation));
                }
            }
            ConversationCache.getInstance().onConversationCleared(conversationId, false);
            // The local clear is stamped with server time and a null server extension.
            long timestamp = ClockUtil.getServerTime();
            ClearHistoryNotificationImpl notification = new ClearHistoryNotificationImpl(option.getConversationId(), timestamp, null);
            DataSyncNotifier.notifyClearHistory(CollectionUtils.toSingletonList(notification));
            // The literal 200 is reported as the success code.
            cb.applyCode(200).dispatch();
        } else {
            // The request carries the caller's roam-deletion, online-sync and server-extension
            // choices.
            ClearHistoryRequest request = new ClearHistoryRequest(targetId, sessionType, option.isDeleteRoam(), option.isOnlineSync(), option.getServerExtension());
            request.setResponder(cb);
            // onResponse runs when the server answers the request. The responder is answered only
            // from there, after any local cleanup.
            BaseTask task = new BaseTask(request, TaskConfig.DEFAULT) {
                @Override
                public void onResponse(BaseResponse response) {
                    // On success, this runs the same cleanup and notifications as the local
                    // branch. It also removes the session from SessionCacheManager and always
                    // passes true to clearMessage.
                    if (response.isHttpOk()) {
                        SessionCacheManager.getInstance().removeSession(targetId, sessionType);
                        MsgDBHelper.clearMessage(targetId, sessionType, true);
                        RecentContactRequest recent = MsgDBHelper.queryRecentContact(targetId, sessionType);
                        if (recent != null) {
                            recent = ExtensionCodec.buildRecentContact(targetId, sessionType, recent);
                            DataSyncNotifier.notifyRecentContact(recent);
                            LocalConversationImpl conversation = V2LocalConversationCacheHelper.getInstance().buildConversationFromInfo(recent, (MessageImpl) null);
                            if (conversation != null) {
                                LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(conversation));
                            }
                        }
                        // The timestamp stays 0 unless the response is a TimestampResponse.
                        long timestamp = 0;
                        if (response instanceof TimestampResponse) {
                            timestamp = ((TimestampResponse) response).getTimestamp();
                        }
                        ClearHistoryNotificationImpl notification = new ClearHistoryNotificationImpl(option.getConversationId(), timestamp, option.getServerExtension());
                        DataSyncNotifier.notifyClearHistory(CollectionUtils.toSingletonList(notification));
                    }
                    // The server's status code is passed to the responder whether the request
                    // succeeded or not.
                    cb.applyCode(response.getStatusCode()).dispatch();
                }
            };
            // Sync is enabled on the request after the task wraps it but before the task is
            // dispatched.
            request.setSyncEnabled(true);
            RequestDispatcher.getInstance().dispatch(task);
        }
    }

    /**
     * 请求服务器删除会话，仅处理单聊、群聊和超大群会话
     */
    public void deleteConversations(Responder cb, List<String> conversationIds) {
        // A null list and an empty list are rejected separately, each with its own message.
        if (conversationIds == null) {
            String errorMsg = "List<String> conversationIds is null";
            cb.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg).dispatch();
            return;
        }
        if (CollectionUtils.isEmpty(conversationIds)) {
            String errorMsg = "List<String> conversationIds is empty";
            cb.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg).dispatch();
            return;
        }
        // Every id is validated before the request is built, so one invalid id rejects the whole
        // call.
        for (int i = 0; i < conversationIds.size(); ++i) {
            String conversationId = conversationIds.get(i);
            if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
                String errorMsg = "invalid conversationId: " + conversationId;
                cb.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg).dispatch();
                return;
            }
        }

        DeleteConversationsRequest request = new DeleteConversationsRequest();
        request.setSyncEnabled(true);
        request.setResponder(cb);
        // Only P2P, Team and SUPER_TEAM conversations are added to the request, and ids of other
        // types are skipped without an error. For example, one P2P id plus one id of another type
        // yields a request with a single conversation.
        for (int i = 0; i < conversationIds.size(); ++i) {
            String conversationId = conversationIds.get(i);
            V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(conversationId);
            String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
            SessionTypeEnum sessionType = V2NIMConversationIdUtil.sessionTypeV1(conversationType);
            if (sessionType == SessionTypeEnum.P2P || sessionType == SessionTypeEnum.Team || sessionType == SessionTypeEnum.SUPER_TEAM) {
                request.addConversation(targetId, sessionType);
            }
        }
        // The request is sent with the SILENT task config, and the responder set on it receives
        // the result. If every id was filtered out, the error below is dispatched instead.
        if (!request.isEmpty()) {
            RequestDispatcher.getInstance().sendRequest(request, TaskConfig.SILENT);
            return;
        }
        String errorMsg = "List<String> conversationIds is empty when send request";
        cb.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), errorMsg).dispatch();
    }
}
