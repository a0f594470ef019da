package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室监听器，用于监听聊天室的消息与状态变化。
 */
public interface V2NIMChatroomListener extends Serializable {
    /**
     * 收到聊天室消息。
     *
     * @param messageList 消息列表。详情参见 {@linkplain V2NIMChatroomMessage}。
     */
    void onReceiveMessages(List<V2NIMChatroomMessage> messageList);

    /**
     * 发送消息回调。
     *
     * @param message 发送的消息。
     */
    void onSendMessage(V2NIMChatroomMessage message);

    /**
     * 消息撤回回调。
     *
     * @param messageUuid 被撤回的消息 UUID。
     * @param messageTime 消息时间戳。
     */
    void onMessageRevokedNotification(String messageUuid, long messageTime);

    /**
     * 聊天室成员角色有变化时会收到该通知。
     *
     * @param role   变化前的成员角色。
     * @param member 角色变化的聊天室成员。
     */
    void onChatroomMemberRoleUpdated(V2NIMChatroomMemberRole role, V2NIMChatroomMember member);

    /**
     * 聊天室成员进入时会收到该通知。
     *
     * @param member 新成员。
     */
    void onChatroomMemberEnter(V2NIMChatroomMember member);

    /**
     * 聊天室成员退出时会收到该通知。
     *
     * @param accountId 退出成员ID。
     */
    void onChatroomMemberExit(String accountId);

    /**
     * 更新聊天室信息会收到该通知。
     *
     * @param roomInfo 被更新后的聊天室信息。
     */
    void onChatroomInfoUpdated(V2NIMChatroomInfo roomInfo);

    /**
     * 自己的聊天室内禁言状态有变化时会收到该通知。
     *
     * @param mute true 通知被禁言，false 通知被解禁。
     */
    void onSelfChatBannedUpdated(boolean mute);

    /**
     * 聊天室全局禁言/解禁时收到此通知。
     *
     * @param mute true 全局禁言，false 全局解禁。
     */
    void onChatroomChatBannedUpdated(boolean mute);

    /**
     * 临时禁言状态有变化的时候会收到该通知。
     *
     * @param banned   是否禁言。
     * @param duration 禁言时长。
     */
    void onSelfTempChatBannedUpdated(boolean banned, long duration);

    /**
     * 某个聊天室成员信息有变化的时候会收到该通知。
     *
     * @param roomMember 被更新的聊天室成员信息。
     */
    void onChatroomMemberInfoUpdated(V2NIMChatroomMember roomMember);

    /**
     * 聊天室标签更新通知。
     *
     * @param tags 标签内容。
     */
    void onChatroomTagsUpdated(List<String> tags);
}
