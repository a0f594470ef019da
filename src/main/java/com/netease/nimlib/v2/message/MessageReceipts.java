/*
 * Implements read receipts for one-to-one and team messages as static entry points that report
 * their outcome through a Responder. Each method first validates its input and, on a failed check,
 * sets an error code on the responder and completes it. Some calls then hand the responder to
 * MessageSender or TeamReceiptSender. Others dispatch a protocol request through RequestDispatcher
 * and complete the responder later in the task's asynchronous onResponse callback. The three team
 * methods need SdkConfig's enableTeamMsgAck option. The one-to-one queries read the cached peer
 * read time from SessionCache, and every direction check compares the sender with AccountInfo's
 * current account.
 */
package com.netease.nimlib.v2.message;

import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER;
import static com.netease.nimlib.sdk.v2.V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.team.TeamMsgAckRequest;
import com.netease.nimlib.biz.request.message.TeamReceiptRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.TeamMsgAckResponse;
import com.netease.nimlib.biz.response.message.TeamReceiptResponse;
import com.netease.nimlib.v2.message.MessageSender;
import com.netease.nimlib.biz.sender.TeamReceiptSender;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionCache;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.P2PMessageReadReceiptImpl;
import com.netease.nimlib.v2.service.ParamChecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no fields, so calls share nothing except the SDK-wide caches and config they read.
 */
public class MessageReceipts {

    /**
     * Sends a receipt only for a message someone else sent in a one-to-one conversation, because a
     * receipt acknowledges a received message. When the checks pass, completing the responder is
     * left to MessageSender.sendReceipt.
     */
    public static void sendPeerReceipt(Responder responder, V2NIMMessage message) {
        if (!ParamChecker.checkMessage(responder, message)) {
            return;
        }
        MessageImpl impl = (MessageImpl) message;
        if (message.getConversationType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "ConversationType invalid: " + message.getConversationType()).complete();
            return;
        }

        if (TextUtils.equals(AccountInfo.getAccount(), message.getSenderId())) {
            responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("senderId invalid: %s %s", AccountInfo.getAccount(), message)).complete();
            return;
        }
        MessageSender.sendReceipt(responder, impl.getSessionId(), impl, true);
    }

    /**
     * Answers from the local SessionCache without any network call. Checks run in order: the
     * conversation type must be one-to-one, the target id must be non-empty, and the whole id must
     * be valid. Only the first failure is reported.
     */
    public static void queryPeerReadTime(Responder responder, String conversationId) {
        if (!ParamChecker.checkConversationId(responder, conversationId)) {
            return;
        }
        V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(conversationId);
        if (conversationType != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationType is invalid: " + conversationId).complete();
            return;
        }
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        if (TextUtils.isEmpty(targetId)) {
            responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "sessionId is invalid: " + conversationId).complete();
            return;
        }
        if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationId is invalid: " + conversationId).complete();
            return;
        }
        long time = SessionCache.getInstance().getPeerReadTime(targetId);
        // Any cached time that is not positive is reported as 0, so a missing entry and an unread
        // peer look the same to callers. For example, a cached value of -1 becomes 0. The
        // conversation id in the result is rebuilt from the target id rather than copied from the
        // input.
        if (time > 0) {
            responder.setResult(new P2PMessageReadReceiptImpl(V2NIMConversationIdUtil.conversationId(targetId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P), time)).complete();
        } else {
            responder.setResult(new P2PMessageReadReceiptImpl(V2NIMConversationIdUtil.conversationId(targetId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P), 0)).complete();
        }
    }

    /**
     * Marks received team messages as read for their senders; every message must come from a
     * single team or super-team conversation. The caller's list is changed in place: messages
     * whose read receipt was already sent are removed before any other check runs.
     */
    public static void sendTeamMsgAck(Responder responder, List<V2NIMMessage> messages) {
        if (!SdkConfig.getOptions().enableTeamMsgAck) {
            Logger.info("team msg ack is disabled");
            responder.setError(V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "SDKOptions.enableTeamMsgAck false").complete();
            return;
        }
        if (!ParamChecker.checkMessages(responder, messages)) {
            return;
        }
        // skip messages whose read receipt has already been sent
        CollectionUtils.removeMatching(messages, v2NIMMessage -> {
            V2NIMMessageStatus status = v2NIMMessage.getMessageStatus();
            return status != null && status.getReadReceiptSent();
        });
        // If every message had already been acknowledged, the call succeeds with a null result and
        // no request is sent.
        if (CollectionUtils.isEmpty(messages)) {
            responder.setResult(null).complete();
            return;
        }
        // Collects distinct conversation ids and stops at the second one. For messages from team
        // A, A, B, the error is raised at the third message and nothing is sent. A message of the
        // wrong type or sent by the current account also ends the loop with an error.
        Set<String> set = new HashSet<>();
        for (V2NIMMessage message : messages) {
            V2NIMConversationType type = message.getConversationType();
            if (type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM && type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationType: " + message).complete();
                return;
            }
            if (TextUtils.equals(message.getSenderId(), AccountInfo.getAccount())) {
                responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("message is from self: %s %s", message, AccountInfo.getAccount())).complete();
                return;
            }
            set.add(message.getConversationId());
            if (set.size() >= 2) {
                responder.setError(V2NIM_ERROR_CODE_MISUSE.getCode(), "more than one conversation").complete();
                return;
            }
        }
        Logger.info("send team message receipts request, size=" + messages.size());
        List<Pair<String, Long>> data = new ArrayList<>();
        // Each pair holds the team target id and the message's v1 server id. The cast assumes
        // every message is a MessageImpl.
        for (V2NIMMessage message : messages) {
            data.add(new Pair<>(V2NIMConversationIdUtil.conversationTargetId(message.getConversationId()), ((MessageImpl) message).getServerIdV1()));
        }
        ProtocolRequest request = new TeamMsgAckRequest(data);
        // The request is flagged to be retried by the dispatcher.
        request.setRetry(true);
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // Client ids listed in the response are only collected into ackMsgs, which is not
                // used afterwards. Every other message gets readReceiptSent set in memory and is
                // recorded in the database. For example, sending m1, m2 and m3 with m2 in the
                // response marks m1 and m3. A null list marks all three.
                if (response.isHttpOk()) {
                    Set<String> mark = new HashSet<>();
                    List<V2NIMMessage> ackMsgs = new ArrayList<>();
                    Set<String> messageClientIds = ((TeamMsgAckResponse) response).getMessageClientIds();
                    if (messageClientIds == null) {
                        messageClientIds = new HashSet<>();
                    }
                    // messages not listed in the response are marked as acked
                    for (V2NIMMessage message : messages) {
                        if (messageClientIds.contains(message.getMessageClientId())) {
                            MessageImpl msg = (MessageImpl) message;
                            ackMsgs.add(msg);
                        } else {
                            mark.add(message.getMessageClientId());
                            MessageImpl msg = (MessageImpl) message;
                            msg.setReadReceiptSent(true);
                        }
                    }
                    MsgDBHelper.markHasSendTeamMsgAck(new ArrayList<>(mark));
                    // Success and failure both complete with the response status code, and no
                    // result object is set.
                    responder.setErrorCode(response.getStatusCode()).complete();
                } else {
                    responder.setErrorCode(response.getStatusCode()).complete();
                }
            }
        });
    }

    /**
     * Fetches read counts for messages the current account sent, all from one team conversation.
     * Unlike sendTeamMsgAck, the distinct-id check runs after the loop, so a count of zero or of
     * two or more is rejected alike.
     */
    public static void queryTeamMsgAck(Responder responder, List<V2NIMMessage> messages) {
        if (!SdkConfig.getOptions().enableTeamMsgAck) {
            Logger.info("team msg ack is disabled");
            responder.setError(V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "SDKOptions.enableTeamMsgAck false").complete();
            return;
        }
        if (!ParamChecker.checkMessages(responder, messages)) {
            return;
        }
        Set<String> set = new HashSet<>();
        for (V2NIMMessage message : messages) {
            V2NIMConversationType type = message.getConversationType();
            if (type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM && type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationType: " + message).complete();
                return;
            }
            if (!TextUtils.equals(message.getSenderId(), AccountInfo.getAccount())) {
                responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("message is not from self: %s %s", message, AccountInfo.getAccount())).complete();
                return;
            }
            set.add(message.getConversationId());
        }
        if (set.size() != 1) {
            responder.setError(V2NIM_ERROR_CODE_MISUSE.getCode(), "allow only one conversationId: " + CollectionUtils.describe(messages)).complete();
            return;
        }

        // Each message is treated as a ReceiptMessage by casting it to MessageImpl.
        // TeamReceiptSender.filterMessages then decides which of them go into the request, so the
        // logged size can be smaller than the input.
        List<ReceiptMessage> receiptMessages = TeamReceiptSender.filterMessages(CollectionUtils.map(messages, new CollectionUtils.Transformer() {
            @Override
            public Object transform(Object o) {
                return toReceiptMessage((V2NIMMessage) o);
            }

            public ReceiptMessage toReceiptMessage(V2NIMMessage sdkMessage) {
                return (MessageImpl) sdkMessage;
            }
        }));
        Logger.debug("V2NIMReceipts", "getTeamMessageReceipts, size=" + receiptMessages.size());
        TeamReceiptRequest request = new TeamReceiptRequest(receiptMessages);
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // Each ack info is converted twice: once into a read receipt for the caller's
                // result, and once into a TeamMessageReceipt that DataSyncNotifier broadcasts with
                // its flag false. When the response carries no ack infos, the caller gets an empty
                // list and no notification is sent.
                if (response.isHttpOk()) {
                    TeamReceiptResponse receiptResponse = (TeamReceiptResponse) response;
                    List<Object> ackInfos = new ArrayList<>();
                    if (receiptResponse.getAckInfos() != null) {
                        for (TeamMsgAckInfo ackInfo : receiptResponse.getAckInfos()) {
                            ackInfos.add(MessageConverter.toTeamReadReceipt(ackInfo));
                        }
                        List<TeamMessageReceipt> receiptList = new ArrayList<>(receiptResponse.getAckInfos().size());

                        for (TeamMsgAckInfo item : receiptResponse.getAckInfos()) {
                            receiptList.add(new TeamMessageReceipt(item));
                        }
                        DataSyncNotifier.notifyTeamReceipts(receiptList, false);
                    }
                    responder.setResult(ackInfos).complete();
                } else {
                    // Non-OK responses complete with the status code only.
                    Logger.debug("V2NIMReceipts", "getTeamMessageReceipts failed, code=" + response.getStatusCode());
                    responder.setErrorCode(response.getStatusCode()).complete();
                }
            }
        });
    }

    /**
     * Requests per-member read details for one team message the current account sent. The users
     * set narrows the query. A null or empty set is passed as true in the third argument,
     * alongside the set itself.
     */
    public static void ackTeamMessage(Responder responder, V2NIMMessage message, Set<String> users) {
        if (!SdkConfig.getOptions().enableTeamMsgAck) {
            Logger.info("team msg ack is disabled");
            responder.setError(V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "SDKOptions.enableTeamMsgAck false").complete();
            return;
        }
        if (!ParamChecker.checkMessage(responder, message)) {
            return;
        }
        V2NIMConversationType type = message.getConversationType();
        if (type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM && type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationType: " + message).complete();
            return;
        }
        if (!TextUtils.equals(message.getSenderId(), AccountInfo.getAccount())) {
            responder.setError(V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("message is not from self: %s %s", message, AccountInfo.getAccount())).complete();
            return;
        }

        MessageImpl sdkMessage = (MessageImpl) message;
        // Messages sent without requesting acks cannot be queried, so this is reported as an
        // illegal state rather than a bad parameter.
        if (!sdkMessage.needMsgAck()) {
            Logger.info("msg is null or ack not needed or session type is not team");
            responder.setError(V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "needMsgAck false").complete();
            return;
        }
        // Completing the responder is left to TeamReceiptSender.fetchAckDetail.
        TeamReceiptSender.fetchAckDetail(responder, sdkMessage, CollectionUtils.isEmpty(users), users, true);
    }

    /**
     * Runs synchronously and never touches the responder; null is passed to ParamChecker so
     * failures surface only as false and a log line. Only messages sent by the current account in
     * a one-to-one conversation can be read by a peer.
     */
    public static boolean isPeerRead(Responder responder, V2NIMMessage message) {
        if (!ParamChecker.checkMessage(null, message)) {
            return false;
        }

        if (!TextUtils.equals(message.getSenderId(), AccountInfo.getAccount())) {
            Logger.error("V2NIMReceipts", String.format("isPeerRead  %s equals %s", message.getSenderId(), AccountInfo.getAccount()));
            return false;
        }
        // The type is derived from the conversation id rather than from getConversationType.
        V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(message.getConversationId());
        if (conversationType != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            Logger.error("V2NIMReceipts", "conversationType is invalid: " + message);
            return false;
        }
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(message.getConversationId());
        if (TextUtils.isEmpty(sessionId)) {
            Logger.error("V2NIMReceipts", "Message has no sessionId: " + message);
            return false;
        }
        // A message counts as read when the peer's cached read time is positive and not earlier
        // than the message's creation time. For example, read time 1000 with creation 900 gives
        // true, creation 1200 gives false, and read time 0 always gives false.
        long readTime = SessionCache.getInstance().getPeerReadTime(sessionId);
        return readTime > 0 && readTime >= message.getCreateTime();
    }
}
