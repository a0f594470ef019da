/*
 * Handles pushed chat room messages. It finds the room's core from the response header, parses the
 * packet as an incoming message, converts it to a V2 message and hands it to the room's
 * SendingCache for delivery. Messages whose client id the cache lists as sending are dropped
 * before any delivery or notification handling. For notification messages it then updates state
 * held by the core and sends the matching change event by notification type, and for queue changes
 * by change type. Every event carries the core's room client id.
 */
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.chatroom.ChatRoomMsgCache;
import com.netease.nimlib.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.chatroom.packet.ChatRoomMessageNotifyPacket;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMessageNotificationType;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomQueueChangeType;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.converter.MessageConverter;
import com.netease.nimlib.v2.chatroom.model.ChatroomMessageImpl;
import com.netease.nimlib.v2.chatroom.notification.ChatroomNotificationCenter;
import com.netease.nimlib.v2.chatroom.notification.ChatroomQueueNotificationCenter;
import com.netease.nimlib.v2.chatroom.notification2.ChatBannedNotificationAttachment;
import com.netease.nimlib.v2.chatroom.notification2.ChatroomNotificationBase;
import com.netease.nimlib.v2.chatroom.notification2.MemberRoleUpdateNotificationAttachment;
import com.netease.nimlib.v2.chatroom.notification2.MessageRevokeNotificationAttachment;
import com.netease.nimlib.v2.chatroom.notification2.QueueNotificationAttachment;
import com.netease.nimlib.v2.chatroom.sender.SendingCache;

import java.util.Collections;
import java.util.List;

/**
 * 服务器推送的聊天室消息：解析为 V2 聊天室消息，经所属聊天室的 {@link SendingCache} 按频率通知
 * onReceiveMessages；通知类消息再按通知类型更新 core 中的聊天室信息，并通知成员、聊天室、禁言、撤回与队列的变化。
 * 禁言自己的通知只在目标账号中有自己时发出。本端发出的消息（见 {@link SendingCache#containsSendingId}）被推回时不再通知。
 */
public class ChatRoomMessageNotifyHandler extends BasePacketHandler {

    private static final String TAG = "ChatRoomMessageNotifyHandler";

    @Override
    public void onResponse(BaseResponse response) {
        // Failed responses and other packet types are ignored without logging.
        if (!response.isHttpOk() || !(response instanceof ChatRoomMessageNotifyPacket)) {
            return;
        }
        ChatroomCore core = findChatroom(response);
        // A push for a room with no core is logged and dropped.
        if (core == null) {
            Logger.w(TAG, "no chatroom for " + response);
            return;
        }
        // outgoing is false, so the direction depends only on whether the sender matches the
        // account logged in to this room.
        ChatRoomMessageImpl message = ChatRoomMsgCache.parseMessage(((ChatRoomMessageNotifyPacket) response).getMessage(), getRoomId(response), false);
        if (message == null) {
            // Packets that fail to parse are dropped; the parse error is already logged.
            return;
        }
        ChatroomMessageImpl v2Message = MessageConverter.toV2Message(core, message);
        SendingCache cache = core.getRoomCache();
        // 本端发出、服务器又推回的消息已由发送的回复交给调用方
        if (cache != null && cache.containsSendingId(v2Message.getMessageClientId())) {
            // An echoed message also skips notification handling, so state changes carried by
            // one's own notification messages are not applied here.
            return;
        }
        // Without a cache, the message is neither checked nor delivered, but the notification
        // handling below still runs.
        if (cache != null) {
            cache.notifyMessages(Collections.<V2NIMChatroomMessage>singletonList(v2Message));
        }
        // Only attachments that extend ChatroomNotificationBase carry notification effects.
        if (v2Message.getAttachment() instanceof ChatroomNotificationBase) {
            onNotification(core, (ChatroomNotificationBase) v2Message.getAttachment());
        }
    }

    private void onNotification(ChatroomCore core, ChatroomNotificationBase attachment) {
        int clientId = core.getRoomClientId();
        V2NIMChatroomMessageNotificationType type = attachment.getType();
        // A notification with no type is ignored.
        if (type == null) {
            return;
        }
        switch (type) {
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_ENTER:
                ChatroomNotificationCenter.notifyChatroomMemberEnter(clientId, attachment.getCurrentMember());
                break;
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_EXIT:
                // One exit event is sent per target account; a missing target list means no
                // events.
                if (attachment.getTargetIds() != null) {
                    for (String accountId : attachment.getTargetIds()) {
                        ChatroomNotificationCenter.notifyChatroomMemberExit(clientId, accountId);
                    }
                }
                break;
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_ROLE_UPDATE:
                // The specific attachment class is needed to read the previous role; any other
                // class sends nothing.
                if (attachment instanceof MemberRoleUpdateNotificationAttachment) {
                    MemberRoleUpdateNotificationAttachment roleUpdate = (MemberRoleUpdateNotificationAttachment) attachment;
                    ChatroomNotificationCenter.notifyChatroomMemberRoleUpdated(clientId, roleUpdate.getPreviousRole(), roleUpdate.getCurrentMember());
                }
                break;
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_INFO_UPDATED:
                ChatroomNotificationCenter.notifyChatroomMemberInfoUpdated(clientId, attachment.getCurrentMember());
                break;
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_ROOM_INFO_UPDATED: {
                V2NIMChatroomInfo roomInfo = attachment.getChatroomInfo();
                if (roomInfo != null) {
                    // The pushed info is merged into the core first, and listeners get the merged
                    // info read back from the core rather than the pushed fragment.
                    core.mergeChatroomInfo(roomInfo);
                    ChatroomNotificationCenter.notifyChatroomInfoUpdated(clientId, core.getChatroomInfo());
                }
                break;
            }
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_CHAT_BANNED:
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_CHAT_BANNED_REMOVED: {
                // Both cases share this branch: the banned value comes from the type, and the core
                // is updated before listeners are told.
                boolean chatBanned = type == V2NIMChatroomMessageNotificationType.V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_CHAT_BANNED;
                core.setChatBanned(chatBanned);
                ChatroomNotificationCenter.notifyChatroomChatBannedUpdated(clientId, chatBanned);
                break;
            }
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_ADDED:
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_CHAT_BANNED_REMOVED:
                // The new state is read from the attachment's isChatBanned, not inferred from
                // whether the type is the added or the removed one.
                if (attachment instanceof ChatBannedNotificationAttachment && isSelfTarget(core, attachment)) {
                    ChatroomNotificationCenter.notifySelfChatBannedUpdated(clientId, ((ChatBannedNotificationAttachment) attachment).isChatBanned());
                }
                break;
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_ADDED:
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MEMBER_TEMP_CHAT_BANNED_REMOVED:
                if (attachment instanceof ChatBannedNotificationAttachment && isSelfTarget(core, attachment)) {
                    ChatBannedNotificationAttachment banned = (ChatBannedNotificationAttachment) attachment;
                    // Temporary bans also pass the duration carried by the attachment.
                    ChatroomNotificationCenter.notifySelfTempChatBannedUpdated(clientId, banned.isTempChatBanned(), banned.getTempChatBannedDuration());
                }
                break;
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_MESSAGE_REVOKE:
                if (attachment instanceof MessageRevokeNotificationAttachment) {
                    MessageRevokeNotificationAttachment revoke = (MessageRevokeNotificationAttachment) attachment;
                    // The revoked message is identified by its client id and its message time.
                    ChatroomNotificationCenter.notifyMessageRevokedNotification(clientId, revoke.getMessageClientId(), revoke.getMessageTime());
                }
                break;
            case V2NIM_CHATROOM_MESSAGE_NOTIFICATION_TYPE_QUEUE_CHANGE:
                if (attachment instanceof QueueNotificationAttachment) {
                    onQueueChange(clientId, (QueueNotificationAttachment) attachment);
                }
                break;
            // Other types have no side effect here.
            default:
                break;
        }
    }

    private void onQueueChange(int clientId, QueueNotificationAttachment attachment) {
        V2NIMChatroomQueueChangeType changeType = attachment.getQueueChangeType();
        // A queue change with no type is ignored.
        if (changeType == null) {
            return;
        }
        List<V2NIMChatroomQueueElement> elements = attachment.getElements();
        // First element, or null when the list is null or empty.
        V2NIMChatroomQueueElement first = elements == null || elements.isEmpty() ? null : elements.get(0);
        switch (changeType) {
            // Offer and poll pass only the first element, drop passes none, and the part-clear and
            // batch types pass the whole list, which may be null.
            case V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_OFFER:
                ChatroomQueueNotificationCenter.notifyChatroomQueueOffered(clientId, first);
                break;
            case V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_POLL:
                ChatroomQueueNotificationCenter.notifyChatroomQueuePolled(clientId, first);
                break;
            case V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_DROP:
                ChatroomQueueNotificationCenter.notifyChatroomQueueDropped(clientId);
                break;
            case V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_PARTCLEAR:
                ChatroomQueueNotificationCenter.notifyChatroomQueuePartCleared(clientId, elements);
                break;
            case V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_BATCH_UPDATE:
                ChatroomQueueNotificationCenter.notifyChatroomQueueBatchUpdated(clientId, elements);
                break;
            case V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_BATCH_OFFER:
                ChatroomQueueNotificationCenter.notifyChatroomQueueBatchOffered(clientId, elements);
                break;
            default:
                break;
        }
    }

    /**
     * 通知的目标账号中是否有本聊天室登录的账号
     */
    private static boolean isSelfTarget(ChatroomCore core, ChatroomNotificationBase attachment) {
        List<String> targetIds = attachment.getTargetIds();
        // False when there are no targets or the core has no account.
        return targetIds != null && core.getAccount() != null && targetIds.contains(core.getAccount());
    }
}
