/*
 * Extends IMMessage with data that only chat room messages have: the sender's profile, a
 * per-message room config and a high-priority flag.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天室消息（旧版接口）
 */
public interface ChatRoomMessage extends IMMessage {

    ChatRoomMessageExtension getChatRoomMessageExtension();

    CustomChatRoomMessageConfig getChatRoomConfig();

    boolean isHighPriorityMessage();
}
