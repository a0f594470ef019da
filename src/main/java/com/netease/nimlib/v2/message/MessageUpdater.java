/*
 * Stores new and updated messages, then derives per-conversation recent-contact data from them to
 * update ack times and raise local conversation events. insertOrUpdateMessages writes both lists
 * in one database call before touching conversations. toRecentSession reduces each conversation's
 * messages to its newest one, which sets the ack time and the RecentContactRequest. Requests
 * flagged as new conversations go to notifyConversations and the rest go to syncConversations;
 * both emit events only when local conversations are enabled. Two standalone helpers copy any
 * V2NIMMessage into a MessageImpl and report the first missing required field.
 */
package com.netease.nimlib.v2.message;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.session.SessionAckHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.builder.V2NIMMessageBuilder;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.database.V2MessageDatabaseHelper;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageUpdater {
    /**
     * 插入或更新消息
     *
     * @param insertMessages       插入消息列表
     * @param updateMessages       更新消息列表
     * @param conversationMsgMap 会话消息映射表
     */
    public static void insertOrUpdateMessages(List<V2NIMMessage> insertMessages, List<V2NIMMessage> updateMessages,
                                              Map<String, List<V2NIMMessage>> conversationMsgMap) {
        String tag = "V2MessageUpdater";
        // Returns only when both lists are null or empty. One non-empty list is enough to proceed,
        // and the other may then be null.
        if (CollectionUtils.isEmpty(insertMessages) && CollectionUtils.isEmpty(updateMessages)) {
            Logger.d(tag, "insertOrUpdateMessages insertMessages.size = 0 and updateMessages.size = 0");
            return;
        }
        if (insertMessages != null) {
            Logger.d(tag, "insertOrUpdateMessages insertMessages.size = " + insertMessages.size());
        } else {
            Logger.d(tag, "insertOrUpdateMessages insertMessages is null");
        }
        if (updateMessages != null) {
            Logger.d(tag, "insertOrUpdateMessages updateMessages.size = " + updateMessages.size());
        } else {
            Logger.d(tag, "insertOrUpdateMessages updateMessages is null");
        }
        // The database write happens even when conversationMsgMap is null; the map only drives the
        // conversation updates that follow.
        V2MessageDatabaseHelper.insertOrUpdateMessages(insertMessages, updateMessages);

        if (conversationMsgMap != null) {
            Logger.d(tag, "insertOrUpdateMessages conversationMsgMap.size = " + conversationMsgMap.size());
            List<RecentContactRequest> notifyRequests = new ArrayList<>();
            List<RecentContactRequest> syncRequests = new ArrayList<>();
            for (Map.Entry<String, List<V2NIMMessage>> entry : conversationMsgMap.entrySet()) {
                String conversationId = entry.getKey();
                List<V2NIMMessage> messages = entry.getValue();
                // Conversations whose message list is null or empty, and those toRecentSession
                // cannot turn into a request, are skipped without logging.
                if (CollectionUtils.isNotEmpty(messages)) {
                    RecentContactRequest recentRequest = toRecentSession(conversationId, messages);
                    if (recentRequest != null) {
                        // isNewConversation decides the split. New conversations get one created
                        // event each, while existing ones share a single changed event.
                        if (recentRequest.isNewConversation()) {
                            //产生会话
                            notifyRequests.add(recentRequest);
                        } else {
                            syncRequests.add(recentRequest);
                        }
                    }
                }
            }
            // All created events are raised before the changed event.
            notifyConversations(notifyRequests);
            syncConversations(syncRequests);
        } else {
            Logger.d(tag, "insertOrUpdateMessages conversationMsgMap is null");
        }
    }

    private static void syncConversations(List<RecentContactRequest> syncRequests) {
        if (CollectionUtils.isNotEmpty(syncRequests)) {
            // When local conversations are disabled nothing is emitted, although toRecentSession
            // has already updated ack times for these conversations.
            if (SdkConfig.isLocalConversationEnabled()) {
                // Recent messages are looked up by each request's recent message id. The resulting
                // uuid map is passed with the requests to the cache helper, which builds the
                // conversation objects.
                Map<String, IMMessage> uuid2MsgMap = MsgDBHelper.queryMsgMapByUuid(
                        CollectionUtils.map(syncRequests, RecentContactRequest::getRecentMessageId));
                List<V2NIMLocalConversation> changed = V2LocalConversationCacheHelper.getInstance().toV2NIMLocalConversations(syncRequests, uuid2MsgMap);
                if (!CollectionUtils.isEmpty(changed)) {
                    LocalConversationNotificationCenter.notifyConversationChanged(changed);
                }
            }
        }
    }

    private static void notifyConversations(List<RecentContactRequest> notifyRequests) {
        if (CollectionUtils.isNotEmpty(notifyRequests)) {
            if (SdkConfig.isLocalConversationEnabled()) {
                Map<String, IMMessage> uuid2MsgMap = MsgDBHelper.queryMsgMapByUuid(
                        CollectionUtils.map(notifyRequests, RecentContactRequest::getRecentMessageId));
                List<V2NIMLocalConversation> created = V2LocalConversationCacheHelper.getInstance().toV2NIMLocalConversations(notifyRequests, uuid2MsgMap);
                // Calls notifyConversationCreated once per built conversation, unlike the single
                // batched notification in syncConversations.
                if (!CollectionUtils.isEmpty(created)) {
                    for (V2NIMLocalConversation conversation : created) {
                        LocalConversationNotificationCenter.notifyConversationCreated(conversation);
                    }
                }
            }
        }
    }

    private static RecentContactRequest toRecentSession(String conversationId, List<V2NIMMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return null;
        }
        // An id that parseConversationId cannot split into a target and a session type yields
        // null, so that conversation is skipped.
        Pair<String, SessionTypeEnum> pair = V2NIMConversationIdUtil.parseConversationId(conversationId);
        if (pair == null) {
            return null;
        }
        String targetId = pair.first;
        SessionTypeEnum sessionTypeEnum = pair.second;
        V2NIMMessage recentMsg = null;
        // Keeps the message with the largest createTime and ignores nulls. Because the comparison
        // is strict, ties keep the earlier message: times 10, 30, 30 pick the first 30.
        for (V2NIMMessage msg : messages) {
            if (msg == null) {
                continue;
            }
            if (recentMsg == null) {
                recentMsg = msg;
            } else {
                if (msg.getCreateTime() > recentMsg.getCreateTime()) {
                    recentMsg = msg;
                }
            }
        }
        // A list of only null messages gives no newest message and therefore no request.
        if (recentMsg == null) {
            return null;
        }
        // The ack time is the newest message's create time and is stored for every conversation
        // that reaches this point. A queued read ack is also sent only when sessionReadAck is
        // enabled in the options.
        long ackTime = recentMsg.getCreateTime();
        SessionAckHelper.updateAckTime(targetId, sessionTypeEnum, ackTime);
        if (SdkConfig.getOptions().sessionReadAck) {
            V2LocalConversationCacheHelper.getInstance().sendAckQueued(targetId, sessionTypeEnum, ackTime, null, SdkConfig.getSessionAckConfig());
        }
        // The request is built from the newest message alone; the other messages in the list have
        // no effect on it.
        return ExtensionCodec.toRecentContactRequest(recentMsg);
    }

    /**
     * Returns the same instance when the message is already a MessageImpl. Otherwise it builds a
     * new MessageImpl field by field from the interface getters.
     */
    public static MessageImpl toInternalMessage(V2NIMMessage message) {
        if (message == null) {
            return null;
        }
        if (message instanceof MessageImpl) {
            return (MessageImpl) message;
        }
        V2NIMMessageBuilder builder = V2NIMMessageBuilder.builder();
        builder.messageId(message.getMessageId());
        String clientId = message.getMessageClientId();
        // A null or empty client id is replaced by a fresh uuid, so the copy's client id can
        // differ from the source.
        if (TextUtils.isEmpty(clientId)) {
            clientId = NimUtils.newUuid();
        }
        builder.messageClientId(clientId);
        builder.messageServerId(message.getMessageServerId());
        builder.createTime(message.getCreateTime());
        builder.senderId(message.getSenderId());
        builder.conversationType(message.getConversationType());
        builder.conversationId(message.getConversationId());
        builder.receiverId(message.getReceiverId());
        builder.messageType(message.getMessageType());
        builder.subType(message.getSubType());
        builder.text(message.getText());
        builder.attachment(message.getAttachment());
        builder.serverExtension(message.getServerExtension());
        builder.localExtension(message.getLocalExtension());
        builder.callbackExtension(message.getCallbackExtension());
        builder.messageConfig(message.getMessageConfig());
        builder.pushConfig(message.getPushConfig());
        builder.routeConfig(message.getRouteConfig());
        builder.antispamConfig(message.getAntispamConfig());
        builder.robotConfig(message.getRobotConfig());
        builder.threadRoot(message.getThreadRoot());
        builder.threadReply(message.getThreadReply());
        // The status is copied only when present, and only its error code and read-receipt flag
        // are carried over.
        V2NIMMessageStatus msgStatus = message.getMessageStatus();
        if (msgStatus != null) {
            builder.messageStatus(msgStatus.getErrorCode(), msgStatus.getReadReceiptSent());
        }
        builder.attachmentUploadState(message.getAttachmentUploadState());
        builder.sendingState(message.getSendingState());

        builder.aiConfig(message.getAIConfig());
        builder.streamConfig(message.getStreamConfig());
        builder.modifyTime(message.getModifyTime());
        builder.modifyAccountId(message.getModifyAccountId());
        builder.messageSource(message.getMessageSource());
        // The source's V1 client type fills fromClientType.
        builder.fromClientType(message.getV1FromClientType());
        builder.aiErrorCode(message.getAIMessageErrorCode());
        builder.quickCommentUpdateTime(message.getQuickCommentUpdateTime());
        builder.isSelf(message.isSelf());
        // The cast relies on the builder producing a MessageImpl.
        return (MessageImpl) builder.build();
    }

    /**
     * Returns a description of the first check that fails, in the order below, or null when the
     * message passes all of them.
     */
    public static String getInvalidReason(V2NIMMessage message) {
        if (message == null) {
            return "message is null";
        }
        // Empty strings count as missing, the same as null, for the id checks.
        if (TextUtils.isEmpty(message.getConversationId())) {
            return "conversationId is null";
        }
        if (message.getConversationType() == null) {
            return "conversationType is null";
        }
        if (message.getMessageType() == null) {
            return "messageType is null";
        }
        if (TextUtils.isEmpty(message.getSenderId())){
            return "senderId is null";
        }
        if (TextUtils.isEmpty(message.getReceiverId())){
            return "receiverId is null";
        }
        // Only exactly 0 is rejected; negative create times pass.
        if (message.getCreateTime() == 0){
            return "createTime is 0";
        }
        return null;
    }
}
