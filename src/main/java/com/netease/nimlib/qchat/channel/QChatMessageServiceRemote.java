/*
 * Implements the QChat message service. Methods that check their parameters reply with a code on
 * bad input; valid calls become protocol requests, sent through the inherited sendRequest or,
 * where the reply needs its own handling, as a RequestCallback2 on the active QChatCore. Results
 * reach the caller through the Responder taken from getResponder(), which is why the remote
 * methods return null instead of a future. Two per-channel limiters, held for the life of the
 * instance, throttle read marks and typing events. Local work covers the in-memory message cache
 * and a database-backed text cache keyed by server and channel, whose methods return their results
 * directly.
 */
package com.netease.nimlib.qchat.channel;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.availability.HAvailableManager;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.invocation.AbortableFutureWrapper;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.http.download.DownloadManager;
import com.netease.nimlib.net.http.download.DownloadTask;
import com.netease.nimlib.notification.SessionStatusNotifier;
import com.netease.nimlib.notification.SyncScope;
import com.netease.nimlib.qchat.QChatAttachmentDownloader;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.qchat.QChatMessageSender;
import com.netease.nimlib.qchat.QChatSession;
import com.netease.nimlib.qchat.QChatSessionTimer;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.cache.QChatMessageDBHelper;
import com.netease.nimlib.qchat.cache.QChatTextCacheDBHelper;
import com.netease.nimlib.qchat.task.RequestCallback2;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.qchat.dispatch.request.QChatGetCommentatorsRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetLastMessageOfChannelsRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetMentionedMeMessagesRequest;
import com.netease.nimlib.qchat.protocol.request.QChatGetMessageHistoryRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetMessageHistoryByIdsRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetMessageThreadInfosRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatGetQuickCommentsRequest;
import com.netease.nimlib.qchat.protocol.request.QChatGetMyServerIdentifyRequest;
import com.netease.nimlib.qchat.request.QChatGetThreadMessagesRequest;
import com.netease.nimlib.qchat.request.QChatMarkMessagesReadRequest;
import com.netease.nimlib.qchat.request.QChatMarkSystemNotificationsReadRequest;
import com.netease.nimlib.qchat.request.QChatQuickCommentRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatSearchMsgByPageRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatSendSystemNotificationRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatUpdateMessageRequest;
import com.netease.nimlib.qchat.dispatch.request.QChatUpdateSystemNotificationRequest;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMessageHistoryByIdsResponse;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QChatServerRoles;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.enums.QChatMessageReferType;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import com.netease.nimlib.sdk.qchat.param.QChatAddQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatAreMentionedMeMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatDownloadAttachmentParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetCommentatorsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetLastMessageOfChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMentionedMeMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryByIdsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageThreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetQuickCommentsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetReferMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetThreadMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkSystemNotificationsReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatReplyMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatResendMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatResendSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.param.QChatRevokeMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchMsgByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendTypingEventParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.result.QChatAreMentionedMeMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatDeleteMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetCommentatorsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetLastMessageOfChannelsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMentionedMeMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageThreadInfosResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetQuickCommentsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetReferMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatRevokeMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchMsgByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendSystemNotificationResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendTypingEventResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateSystemNotificationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service object whose remote calls finish through the inherited responder helpers, while the
 * throttling state in the two limiter fields persists across calls.
 */
public class QChatMessageServiceRemote extends QChatBaseService implements QChatMessageService {

    /**
     * 标记已读限制周期200ms，即不能在200ms内一直用同一个channelId标记已读
     */
    private final QChatSessionTimer markReadLimiter = new QChatSessionTimer(200L, 0);

    /**
     * 输入状态限制周期，最少3秒
     */
    private final QChatSessionTimer typingEventLimiter;

    /**
     * Builds the typing limiter from the configured minimum interval.
     */
    public QChatMessageServiceRemote() {
        long limit = SdkConfig.getOptions().qChatTypingEventMinInterval;
        // Clamps the interval to at least 3000 ms, so a configured 1000 becomes 3000 while 5000
        // stays 5000.
        limit = limit < 3000L ? 3000L : limit;
        typingEventLimiter = new QChatSessionTimer(limit, 0);
    }

    @Override
    public InvocationFuture<QChatSendMessageResult> sendMessage(QChatSendMessageParam param) {
        Integer serverStatus = param.getServerStatus();
        // A null status passes, but any explicit value below 10000 is rejected with code 414, so
        // 9999 fails and 10000 is sent.
        if (serverStatus != null && serverStatus < 10000) {
            replyCode(getResponder(), 414);
            return null;
        }
        // The sender gets the responder and replies on it when the send completes, so nothing is
        // returned here.
        QChatMessageSender.sendMessage(param, getResponder());
        return null;
    }

    @Override
    public InvocationFuture<QChatSendMessageResult> replyMessage(QChatReplyMessageParam param) {
        QChatMessage message = param.getMessage();
        QChatMessage replyMessage = param.getReplyMessage();
        // Both messages must be QChatMessageImpl instances and share the same server id and
        // channel id; anything else is answered with code 414 before any state is changed.
        if (!(message instanceof QChatMessageImpl) || !(replyMessage instanceof QChatMessageImpl) ||
                message.getQChatServerId() != replyMessage.getQChatServerId() || message.getQChatChannelId() != replyMessage.getQChatChannelId()
        ) {
            replyCode(getResponder(), 414);
            return null;
        }
        ((QChatMessageImpl) message).setResend(param.isResend());
        ((QChatMessageImpl) message).setMessageThread(replyMessage);
        // The resend flag and thread link are set on the message first, so the sender sees them
        // when it encodes the message.
        QChatMessageSender.sendMessageWithCallback(message, getResponder());
        return null;
    }

    @Override
    public InvocationFuture<QChatSendMessageResult> resendMessage(QChatResendMessageParam param) {
        if (!(param.getMessage() instanceof QChatMessageImpl)) {
            replyCode(getResponder(), 414);
            return null;
        }
        QChatMessageImpl msg = (QChatMessageImpl) param.getMessage();
        // Forces the resend flag regardless of the message's earlier state before handing it to
        // the sender.
        msg.setResend(true);
        QChatMessageSender.sendMessageWithCallback(msg, getResponder());
        return null;
    }

    @Override
    public AbortableFuture<Void> downloadAttachment(QChatDownloadAttachmentParam param) {
        DownloadTask task = QChatAttachmentDownloader.downloadAttachment(param.getMessage(), param.isThumb(), getResponder());
        // A null task yields a null future, with no wrapper to abort.
        if (task == null) {
            return null;
        }
        return new AbortableFutureWrapper<DownloadTask>(task) {
            @Override
            public boolean abort() {
                // Abort goes to the high-availability manager when it is enabled and to the
                // download manager otherwise; target is the wrapped DownloadTask.
                if (HAvailableManager.getInstance().isEnabled()) {
                    HAvailableManager.getInstance().abort(target);
                } else {
                    DownloadManager.getInstance().cancel(target);
                }
                // Always reports false, whichever path handled the abort.
                return false;
            }
        };
    }

    @Override
    public InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(QChatGetMessageHistoryParam param) {
        if (param == null) {
            replyCode(getResponder(), 414);
            return null;
        }
        // A null limit is allowed and zero is allowed; only a negative limit is rejected.
        if (param.getLimit() != null && param.getLimit() < 0) {
            replyCode(getResponder(), 414);
            return null;
        }
        // The includeLocalMessages flag travels with the encoded parameters, so the request itself
        // decides whether local messages join the result.
        QChatGetMessageHistoryRequest request = new QChatGetMessageHistoryRequest(QChatProtocolTransfer.encodeGetMessageHistory(param), param.isIncludeLocalMessages());
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateMessageResult> updateMessage(QChatUpdateMessageParam param) {
        Integer serverStatus = param.getServerStatus();
        if (serverStatus != null && serverStatus < 10000) {
            replyCode(getResponder(), 414);
            return null;
        }
        // The third argument is the server status or 0 when it is null. Revoke passes 1 and delete
        // passes 2, and these cannot collide with update, which only ever passes 0 or a value of
        // at least 10000.
        QChatUpdateMessageRequest request = new QChatUpdateMessageRequest(QChatProtocolTransfer.encodeMessageUpdate(param.getUpdateParam()),
                QChatProtocolTransfer.encodeUpdateMessage(param), serverStatus == null ? 0 : serverStatus);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatRevokeMessageResult> revokeMessage(QChatRevokeMessageParam param) {
        // Shares the update request type with updateMessage; the fixed 1 marks this call apart
        // from update and delete.
        QChatUpdateMessageRequest request = new QChatUpdateMessageRequest(QChatProtocolTransfer.encodeMessageUpdate(param.getUpdateParam()),
                QChatProtocolTransfer.encodeRevokeMessage(param), 1);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatDeleteMessageResult> deleteMessage(QChatDeleteMessageParam param) {
        // Same request type again, distinguished by the fixed 2.
        QChatUpdateMessageRequest request = new QChatUpdateMessageRequest(QChatProtocolTransfer.encodeMessageUpdate(param.getUpdateParam()),
                QChatProtocolTransfer.encodeDeleteMessage(param), 2);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> markMessageRead(QChatMarkMessageReadParam param) {
        // The request is built before the limiter check, so it is discarded unsent when the
        // channel is throttled.
        QChatMarkMessagesReadRequest readReceiptMsg = new QChatMarkMessagesReadRequest(QChatProtocolTransfer.encodeMarkMessageRead(param));
        long channelId = param.getChannelId();
        // Records the channel as current only when the limiter allows it, then sends and clears
        // message notifications; a throttled call gets code 416 and leaves the notifications
        // alone.
        if (markReadLimiter.checkCurrent(channelId)){
            markReadLimiter.setCurrentId(channelId);
            sendRequest(readReceiptMsg);
            SessionStatusNotifier.clearNotify(SyncScope.MESSAGE);
        }else{
            getResponder().applyCode(416).dispatch();
        }
        return null;
    }

    @Override
    public InvocationFuture<QChatSendSystemNotificationResult> sendSystemNotification(QChatSendSystemNotificationParam param) {
        Integer serverStatus = param.getStatus();
        if (serverStatus != null && serverStatus < 10000) {
            replyCode(getResponder(), 414);
            return null;
        }
        // Because && binds tighter than ||, this sends when recipients are given or persistence is
        // off. A persisted notification with a null or empty recipient list gets code 414.
        if (param.getToAccids() != null && !param.getToAccids().isEmpty() || !param.isPersistEnable()) {
            QChatSendSystemNotificationRequest request = new QChatSendSystemNotificationRequest(param);
            sendRequest(request);
        } else {
            replyCode(getResponder(), 414);
        }
        return null;
    }

    @Override
    public InvocationFuture<QChatSendSystemNotificationResult> resendSystemNotification(QChatResendSystemNotificationParam param) {
        // The cast assumes the notification is a QChatSystemNotificationImpl; the resend flag is
        // set before the request is built from it.
        QChatSystemNotificationImpl systemNotification = (QChatSystemNotificationImpl) param.getSystemNotification();
        systemNotification.setResend(true);
        QChatSendSystemNotificationRequest request = new QChatSendSystemNotificationRequest(systemNotification);
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateSystemNotificationResult> updateSystemNotification(QChatUpdateSystemNotificationParam param) {
        // Both the generic update part and the notification-specific part are encoded and sent in
        // one request.
        QChatUpdateSystemNotificationRequest request = new QChatUpdateSystemNotificationRequest(
                QChatProtocolTransfer.encodeMessageUpdate(param.getUpdateParam()),
                QChatProtocolTransfer.encodeUpdateSystemNotification(param));
        sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> markSystemNotificationsRead(QChatMarkSystemNotificationsReadParam param) {
        // The id-type pairs are passed through as given, with no checks here.
        QChatMarkSystemNotificationsReadRequest request = new QChatMarkSystemNotificationsReadRequest(param.getIdTypePairs());
        sendRequest(request);
        return null;
    }

    @Override
    public void clearMsgNotify() {
        // Same clearing step markMessageRead runs after a permitted send, available without
        // marking anything read.
        SessionStatusNotifier.clearNotify(SyncScope.MESSAGE);
    }

    @Override
    public InvocationFuture<QChatGetMessageHistoryResult> getMessageHistoryByIds(QChatGetMessageHistoryByIdsParam param) {
        // No validation here; the request carries the parameters unchanged.
        sendRequest(new QChatGetMessageHistoryByIdsRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetReferMessagesResult> getReferMessages(QChatGetReferMessagesParam param) {
        QChatMessage message = param.getMessage();
        QChatMessageReferType referType = param.getReferType();
        // A missing message, a root-thread message or a missing refer type is rejected with code
        // 414.
        if (message == null || message.isRootThread() || referType == null) {
            replyCode(getResponder(), 414);
            return null;
        }

        QChatMessageRefer refer = message.getReplyRefer();
        QChatMessageRefer referThread = message.getThreadRefer();
        List<QChatMessageRefer> referList = new ArrayList<>();
        // REPLAY asks only for the reply refer, THREAD only for the thread refer, and ALL for
        // both, all within the message's own server and channel.
        if (referType == QChatMessageReferType.REPLAY) {
            referList.add(refer);
        } else if (referType == QChatMessageReferType.THREAD) {
            referList.add(referThread);
        } else if (referType == QChatMessageReferType.ALL) {
            referList.add(refer);
            referList.add(referThread);
        }
        QChatGetMessageHistoryByIdsParam getMessageHistoryByIdsParam = new QChatGetMessageHistoryByIdsParam(
                message.getQChatServerId(),
                message.getQChatChannelId(),
                referList
        );

        // The responder is captured now because the reply happens later, inside the callback.
        Responder responder = getResponder();
        RequestCallback2 callback = new RequestCallback2(new QChatGetMessageHistoryByIdsRequest(getMessageHistoryByIdsParam)) {
            @Override
            public void onResponse(BaseResponse result) {
                // A failed response is passed on with its own status code and no result.
                if (!result.isHttpOk()) {
                    QChatMessageServiceRemote.this.replyCode(responder, result.getStatusCode());
                    return;
                }
                QChatGetMessageHistoryByIdsResponse res = (QChatGetMessageHistoryByIdsResponse) result;
                List<? extends QChatMessage> messageList = CollectionUtils.map(res.getMessageProperties(), QChatMessageImpl::fromProperty);
                QChatMessage replayMessage = null;
                QChatMessage threadMessage = null;

                // For a single refer type the loop stops at the first message whose server id
                // matches and skips the others. For ALL it scans every message and never breaks.
                // With reply id 7 and thread id 9, a reply list [9, 7] gives thread=9 and reply=7.
                for (QChatMessage item : messageList) {
                    if (referType == QChatMessageReferType.REPLAY) {
                        if (item.getMsgIdServer() == refer.getMsgIdServer()) {
                            replayMessage = item;
                        } else {
                            continue;
                        }
                    } else if (referType == QChatMessageReferType.THREAD) {
                        if (item.getMsgIdServer() == referThread.getMsgIdServer()) {
                            threadMessage = item;
                        } else {
                            continue;
                        }
                    } else {
                        if (item.getMsgIdServer() == refer.getMsgIdServer()) {
                            replayMessage = item;
                        }
                        if (item.getMsgIdServer() == referThread.getMsgIdServer()) {
                            threadMessage = item;
                        }
                        continue;
                    }
                    break;
                }
                // A refer missing from the response leaves its slot null, so callers may get one
                // or both messages as null.
                QChatGetReferMessagesResult referMessage = new QChatGetReferMessagesResult(replayMessage, threadMessage);
                QChatMessageServiceRemote.this.replyResult(responder, result.getStatusCode(), referMessage);
            }
        };
        QChatCore.getActiveCore().sendRequest(callback);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetThreadMessagesResult> getThreadMessages(QChatGetThreadMessagesParam param) {
        // Pass-through request with no local checks.
        sendRequest(new QChatGetThreadMessagesRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetMessageThreadInfosResult> getMessageThreadInfos(QChatGetMessageThreadInfosParam param) {
        // Pass-through request with no local checks.
        sendRequest(new QChatGetMessageThreadInfosRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<Void> addQuickComment(QChatAddQuickCommentParam param) {
        // Adding and removing share one request type; the boolean passed to the encoder (true
        // here) tells them apart.
        sendRequest(new QChatQuickCommentRequest(QChatProtocolTransfer.encodeQuickComment(param, true)));
        return null;
    }

    @Override
    public InvocationFuture<Void> removeQuickComment(QChatRemoveQuickCommentParam param) {
        // False marks removal of the quick comment.
        sendRequest(new QChatQuickCommentRequest(QChatProtocolTransfer.encodeQuickComment(param, false)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetQuickCommentsResult> getQuickComments(QChatGetQuickCommentsParam param) {
        // Pass-through request with no local checks.
        sendRequest(new QChatGetQuickCommentsRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetCommentatorsResult> getCommentators(QChatGetCommentatorsParam param) {
        if (param == null) {
            replyCode(getResponder(), 414);
            return null;
        }
        // As in getMessageHistory, a null or zero limit passes and only a negative one is refused.
        if (param.getLimit() != null && param.getLimit() < 0) {
            replyCode(getResponder(), 414);
            return null;
        }
        // All three ids must be positive; zero or negative server, channel or message ids get code
        // 414.
        if (param.getServerId() <= 0 || param.getChannelId() <= 0 || param.getMessageServerId() <= 0) {
            replyCode(getResponder(), 414);
            return null;
        }
        sendRequest(new QChatGetCommentatorsRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<List<QChatMessageCache>> getMessageCache(long serverId, long channelId) {
        // Reads the same cache as getMessageCacheBlock but delivers the list through the responder
        // instead of returning it.
        List<QChatMessageCache> list = QChatMessageCacheManager.getInstance().getMessages(serverId, channelId);
        getResponder().setResult(list).reply();
        return null;
    }

    @Override
    public List<QChatMessageCache> getMessageCacheBlock(long serverId, long channelId) {
        // Synchronous variant that returns the cached list directly.
        return QChatMessageCacheManager.getInstance().getMessages(serverId, channelId);
    }

    @Override
    public void clearMessageCache() {
        // Clears the in-memory cache that both getMessageCache variants read.
        QChatMessageCacheManager.getInstance().clearMessages();
    }

    @Override
    public InvocationFuture<QChatSendTypingEventResult> sendTypingEvent(QChatSendTypingEventParam param) {
        long channelId = param.getChannelId();
        // Uses the typing limiter, whose interval is at least 3000 ms, so repeated events on one
        // channel inside that window get code 416.
        if (typingEventLimiter.checkCurrent(channelId)) {
            typingEventLimiter.setCurrentId(channelId);
            // Typing events travel as system notification requests built from the encoded typing
            // parameters.
            QChatSendSystemNotificationRequest request = new QChatSendSystemNotificationRequest(QChatProtocolTransfer.encodeSendTypingEvent(param));
            sendRequest(request);
        } else {
            getResponder().applyCode(416).dispatch();
        }
        return null;
    }

    @Override
    public InvocationFuture<QChatGetLastMessageOfChannelsResult> getLastMessageOfChannels(QChatGetLastMessageOfChannelsParam param) {
        // Pass-through after encoding, with no local checks.
        sendRequest(new QChatGetLastMessageOfChannelsRequest(QChatProtocolTransfer.encodeGetLastMessageOfChannels(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatSearchMsgByPageResult> searchMsgByPage(QChatSearchMsgByPageParam param) {
        if (param == null) {
            replyCode(getResponder(), 414);
            return null;
        }
        // Null limit allowed; a negative limit is rejected before encoding.
        if (param.getLimit() != null && param.getLimit() < 0) {
            replyCode(getResponder(), 414);
            return null;
        }
        sendRequest(new QChatSearchMsgByPageRequest(QChatProtocolTransfer.encodeSearchMsgByPage(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetMentionedMeMessagesResult> getMentionedMeMessages(QChatGetMentionedMeMessagesParam param) {
        // Validation is left to the parameter's own isValid check; a null parameter is refused as
        // well.
        if (param == null || !param.isValid()) {
            replyCode(getResponder(), 414);
            return null;
        }
        sendRequest(new QChatGetMentionedMeMessagesRequest(QChatProtocolTransfer.encodeGetMentionedMeMessages(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatAreMentionedMeMessagesResult> areMentionedMeMessages(QChatAreMentionedMeMessagesParam param) {
        List<? extends QChatMessage> messageList = param.getMessages();
        // A null or empty list is rejected, which also keeps the get(0) below in bounds.
        if (CollectionUtils.isEmpty(messageList)) {
            replyCode(getResponder(), 414);
            return null;
        }
        long serverId = messageList.get(0).getQChatServerId();
        // The first message's server decides the visitor check; a server entered as a visitor gets
        // code 403 before any message is examined.
        if (QChatCache.getInstance().isVisitorEnterServer(serverId)) {
            replyCode(getResponder(), 403);
            return null;
        }
        int size = messageList.size();
        // Every other message must share the first message's server id, otherwise code 414; the
        // role lookups below rely on this single server.
        for (int i = 1; i < size; i++) {
            if (messageList.get(i).getQChatServerId() != serverId) {
                replyCode(getResponder(), 414);
                return null;
            }
        }
        // Map from message uuid to mentioned flag, shared with the callback below; two messages
        // with the same uuid leave only the later one's value.
        Map<String, Boolean> booleanMap = new HashMap<>();
        List<QChatMessage> waitHandle = new ArrayList<>();
        // Checks run in this order: own message is false, mention-all is true, being in the
        // mentioned accounts is true, then roles. Messages whose roles need a server role list
        // that is not cached wait in waitHandle.
        for (QChatMessage message : messageList) {
            String account = QChatSession.getInstance().getAccount();
            if (account.equals(message.getFromAccount())) {
                booleanMap.put(message.getUuid(), false);
                continue;
            }
            if (message.isMentionedAll()) {
                booleanMap.put(message.getUuid(), true);
                continue;
            }
            List<String> mentionedAccidList = message.getMentionedAccidList();
            if (mentionedAccidList != null && mentionedAccidList.contains(account)) {
                booleanMap.put(message.getUuid(), true);
                continue;
            }
            List<Long> roleIdList = message.getMentionedRoleIdList();
            if (roleIdList != null && roleIdList.size() > 0) {
                // When roles are cached, a message counts as mentioned if any of its non-null role
                // ids appears among the user's roles; a message with roles [3, 5] and cached roles
                // {5} maps to true.
                QChatServerRoles serverRole = QChatCache.getInstance().getServerRole(serverId);
                if (serverRole != null) {
                    boolean inRoles = false;
                    for (Long roleId : message.getMentionedRoleIdList()) {
                        if (roleId != null && serverRole.getRoleIds().contains(roleId)) {
                            inRoles = true;
                            break;
                        }
                    }
                    booleanMap.put(message.getUuid(), inRoles);
                } else {
                    waitHandle.add(message);
                }
            } else {
                // A message with no role mentions that reached this point mentions nobody
                // relevant, so it maps to false.
                booleanMap.put(message.getUuid(), false);
            }
        }

        final Responder responder = getResponder();

        // Only when some messages await role data is a server request made. Otherwise the map is
        // already complete and is answered at once with 200.
        if (waitHandle.size() > 0) {
            // Despite the name, this list holds the one server id whose identity is requested.
            List<Long> roles = new ArrayList<>(1);
            roles.add(serverId);
            QChatGetMyServerIdentifyRequest request = new QChatGetMyServerIdentifyRequest(roles);
            RequestCallback2 callback = new RequestCallback2(request) {
                @Override
                public void onResponse(BaseResponse result) {
                    // The base handling runs first; the role cache is then read again, which the
                    // results below rely on.
                    super.onResponse(result);
                    if (result.isHttpOk()) {
                        QChatServerRoles serverRole = QChatCache.getInstance().getServerRole(serverId);
                        for (QChatMessage message : waitHandle) {
                            // If the roles are still missing after a successful request, each
                            // waiting message maps to false rather than staying undecided.
                            if (serverRole != null) {
                                boolean inRoles = false;
                                for (Long roleId : message.getMentionedRoleIdList()) {
                                    if (roleId != null && serverRole.getRoleIds().contains(roleId)) {
                                        inRoles = true;
                                        break;
                                    }
                                }
                                booleanMap.put(message.getUuid(), inRoles);
                            } else {
                                booleanMap.put(message.getUuid(), false);
                            }

                        }
                        QChatAreMentionedMeMessagesResult res = new QChatAreMentionedMeMessagesResult(booleanMap);
                        QChatMessageServiceRemote.this.replyResult(responder, 200, res);
                    } else {
                        // On failure the results already computed are dropped and only the status
                        // code is returned.
                        QChatMessageServiceRemote.this.replyCode(responder, result.getStatusCode());
                    }
                }
            };
            QChatCore.getActiveCore().sendRequest(callback);
        } else { // 直接回调
            QChatAreMentionedMeMessagesResult res = new QChatAreMentionedMeMessagesResult(booleanMap);
            QChatMessageServiceRemote.this.replyResult(responder, 200, res);
        }
        return null;
    }

    @Override
    public boolean insertOrReplaceTextCache(long serverId, long channelId, String value) {
        // Insert needs positive ids and a non-null value; each rejection is logged and returns
        // false without touching the database.
        if (serverId <= 0) {
            Logger.e("QChatMessageServiceRemote", "insertOrReplaceTextCache serverId <= 0: " + serverId);
            return false;
        }
        if (channelId <= 0) {
            Logger.e("QChatMessageServiceRemote", "insertOrReplaceTextCache channelId <= 0: " + channelId);
            return false;
        }
        if (value == null) {
            Logger.e("QChatMessageServiceRemote", "insertOrReplaceTextCache value == null");
            return false;
        }
        // Values up to 10000 characters are stored; 10000 is accepted, while 10001 is logged and
        // refused.
        if (value.length() > 10000) {
            Logger.e("QChatMessageServiceRemote", String.format("value.length > VALUE_LENGTH_MAX(%s): %s", 10000, value.length()));
            return false;
        }
        return QChatTextCacheDBHelper.insertOrReplaceTextCache(
                QChatMessageDBHelper.database(), serverId, channelId, value);
    }

    @Override
    public boolean deleteTextCache(long serverId, long channelId) {
        // Unlike insert and get, delete accepts zero ids and only rejects negative ones.
        if (serverId < 0) {
            Logger.e("QChatMessageServiceRemote", "deleteTextCache serverId < 0: " + serverId);
            return false;
        }
        if (channelId < 0) {
            Logger.e("QChatMessageServiceRemote", "deleteTextCache channelId < 0: " + channelId);
            return false;
        }
        return QChatTextCacheDBHelper.deleteTextCache(
                QChatMessageDBHelper.database(), serverId, channelId);
    }

    @Override
    public String getTextCache(long serverId, long channelId) {
        // Invalid ids also return null, so a null result does not by itself show whether an entry
        // exists.
        if (serverId <= 0) {
            Logger.e("QChatMessageServiceRemote", "getTextCache serverId <= 0: " + serverId);
            return null;
        }
        if (channelId <= 0) {
            Logger.e("QChatMessageServiceRemote", "getTextCache channelId <= 0: " + channelId);
            return null;
        }
        return QChatTextCacheDBHelper.queryTextCache(
                QChatMessageDBHelper.database(), serverId, channelId);
    }
}
