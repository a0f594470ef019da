/*
 * Declares the message calls of the QChat module: sending, replying and resending, attachment
 * download, history, editing, revoking and deleting, system notifications, reference and thread
 * lookups, quick comments, local caches, typing events, search and mention queries. Most calls
 * take a single param object and hand back a result class through an InvocationFuture, or Void
 * where no data comes back. downloadAttachment alone returns an AbortableFuture. Six methods
 * return directly with no future: clearMsgNotify, getMessageCacheBlock, clearMessageCache and the
 * three text-cache methods. The message and text caches are addressed by a serverId and channelId
 * pair.
 */
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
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
import java.util.List;

/**
 * 圈组消息服务接口
 */
public interface QChatMessageService {

    /**
     * sendMessage, replyMessage and resendMessage all yield QChatSendMessageResult, so code that
     * handles a send result serves all three.
     */
    InvocationFuture<QChatSendMessageResult> sendMessage(QChatSendMessageParam param);

    InvocationFuture<QChatSendMessageResult> replyMessage(QChatReplyMessageParam param);

    InvocationFuture<QChatSendMessageResult> resendMessage(QChatResendMessageParam param);

    /**
     * Completion carries no value (Void); QChatServiceObserver has observeAttachmentProgress,
     * whose payload type is AttachmentProgress.
     */
    AbortableFuture<Void> downloadAttachment(QChatDownloadAttachmentParam param);

    /**
     * Shares QChatGetMessageHistoryResult with getMessageHistoryByIds, so this query and the
     * id-based one come back in the same type.
     */
    InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(QChatGetMessageHistoryParam param);

    InvocationFuture<QChatUpdateMessageResult> updateMessage(QChatUpdateMessageParam param);

    InvocationFuture<QChatRevokeMessageResult> revokeMessage(QChatRevokeMessageParam param);

    InvocationFuture<QChatDeleteMessageResult> deleteMessage(QChatDeleteMessageParam param);

    /**
     * Completes with Void, as do markSystemNotificationsRead, addQuickComment and
     * removeQuickComment.
     */
    InvocationFuture<Void> markMessageRead(QChatMarkMessageReadParam param);

    /**
     * Sending and resending a system notification both yield QChatSendSystemNotificationResult,
     * while updating one has its own result type.
     */
    InvocationFuture<QChatSendSystemNotificationResult> sendSystemNotification(QChatSendSystemNotificationParam param);

    InvocationFuture<QChatSendSystemNotificationResult> resendSystemNotification(QChatResendSystemNotificationParam param);

    InvocationFuture<QChatUpdateSystemNotificationResult> updateSystemNotification(QChatUpdateSystemNotificationParam param);

    InvocationFuture<Void> markSystemNotificationsRead(QChatMarkSystemNotificationsReadParam param);

    /**
     * Takes no argument and returns void, so unlike its neighbours there is no future to observe.
     */
    void clearMsgNotify();

    InvocationFuture<QChatGetMessageHistoryResult> getMessageHistoryByIds(QChatGetMessageHistoryByIdsParam param);

    InvocationFuture<QChatGetReferMessagesResult> getReferMessages(QChatGetReferMessagesParam param);


    InvocationFuture<QChatGetThreadMessagesResult> getThreadMessages(QChatGetThreadMessagesParam param);

    InvocationFuture<QChatGetMessageThreadInfosResult> getMessageThreadInfos(QChatGetMessageThreadInfosParam param);

    InvocationFuture<Void> addQuickComment(QChatAddQuickCommentParam param);

    InvocationFuture<Void> removeQuickComment(QChatRemoveQuickCommentParam param);

    InvocationFuture<QChatGetQuickCommentsResult> getQuickComments(QChatGetQuickCommentsParam param);

    InvocationFuture<QChatGetCommentatorsResult> getCommentators(QChatGetCommentatorsParam param);

    /**
     * Takes the same serverId and channelId pair as getMessageCacheBlock but delivers the list
     * through an InvocationFuture.
     */
    InvocationFuture<List<QChatMessageCache>> getMessageCache(long serverId, long channelId);

    /**
     * Returns the list directly rather than through a future, so the result is in hand when the
     * call returns.
     */
    List<QChatMessageCache> getMessageCacheBlock(long serverId, long channelId);

    /**
     * Has no serverId or channelId parameter, unlike the two cache getters, so no single channel
     * can be named.
     */
    void clearMessageCache();

    InvocationFuture<QChatSendTypingEventResult> sendTypingEvent(QChatSendTypingEventParam param);

    InvocationFuture<QChatGetLastMessageOfChannelsResult> getLastMessageOfChannels(QChatGetLastMessageOfChannelsParam param);

    InvocationFuture<QChatSearchMsgByPageResult> searchMsgByPage(QChatSearchMsgByPageParam param);

    /**
     * getMentionedMeMessages and areMentionedMeMessages each have their own param and result
     * types, so their results are not interchangeable.
     */
    InvocationFuture<QChatGetMentionedMeMessagesResult> getMentionedMeMessages(QChatGetMentionedMeMessagesParam param);

    InvocationFuture<QChatAreMentionedMeMessagesResult> areMentionedMeMessages(QChatAreMentionedMeMessagesParam param);

    /**
     * The three text-cache methods take the same serverId and channelId pair as the message cache
     * but hold a String. They answer directly: a boolean here and from deleteTextCache, and the
     * stored String from getTextCache.
     */
    boolean insertOrReplaceTextCache(long serverId, long channelId, String value);

    boolean deleteTextCache(long serverId, long channelId);

    String getTextCache(long serverId, long channelId);
}
