/*
 * Builds the table that maps each chat room response class to the handler object that processes
 * it. Fifteen packet and response types share one ChatRoomPacketHandler instance. Six more types
 * each get a handler of their own, and three member-setting responses share one
 * ChatroomEnterInterceptor. Every handler object is created once, while registerHandlers runs, and
 * is then reused for every packet of its types.
 */
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.biz.core.BaseHandlerRegistry;
import com.netease.nimlib.biz.response.misc.GrayConfigResponse;
import com.netease.nimlib.chatroom.packet.ChatRoomClosePacket;
import com.netease.nimlib.chatroom.packet.ChatRoomEnterNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomKickPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMemberQueryPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMemberQueryResultPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMemberUpdatePacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMembersNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMessageBatchPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMessageNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMessagePacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMuteNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomQueueNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomRoleNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomStatusPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomSyncPacket;
import com.netease.nimlib.chatroom.response.ChatRoomLoginResponse;
import com.netease.nimlib.chatroom.response.ChatRoomQueueResponse;
import com.netease.nimlib.chatroom.response.ChatRoomSendMessageResponse;
import com.netease.nimlib.chatroom.response.ChatRoomTagsUpdateResponse;
import com.netease.nimlib.v2.chatroom.request4.ChatroomEnterInterceptor;
import com.netease.nimlib.v2.chatroom.response.GetMemberByTagResponse;
import com.netease.nimlib.v2.chatroom.response.QueryMemberByRoleResponse;
import com.netease.nimlib.v2.chatroom.response.SetMemberBannedResponse;
import com.netease.nimlib.v2.chatroom.response.SetMemberBlockedResponse;
import com.netease.nimlib.v2.chatroom.response.SetMemberRoleResponse;

/**
 * 聊天室连接上收到的回包与处理器的登记表（聊天室 core 的响应引擎使用）
 */
public class ChatroomPacketHandler extends BaseHandlerRegistry {

    @Override
    protected void registerHandlers() {
        // This one instance receives all fifteen types registered just below, so any change to it
        // affects sync, login, member, message, queue, mute, close, status and batch packets
        // alike.
        ChatRoomPacketHandler packetHandler = new ChatRoomPacketHandler();
        register(ChatRoomSyncPacket.class, packetHandler);
        register(ChatRoomLoginResponse.class, packetHandler);
        register(ChatRoomMembersNotifyPacket.class, packetHandler);
        register(ChatRoomMessagePacket.class, packetHandler);
        register(ChatRoomMemberQueryPacket.class, packetHandler);
        register(ChatRoomMemberQueryResultPacket.class, packetHandler);
        register(ChatRoomMemberUpdatePacket.class, packetHandler);
        register(ChatRoomRoleNotifyPacket.class, packetHandler);
        register(ChatRoomKickPacket.class, packetHandler);
        register(ChatRoomEnterNotifyPacket.class, packetHandler);
        register(ChatRoomQueueNotifyPacket.class, packetHandler);
        register(ChatRoomMuteNotifyPacket.class, packetHandler);
        register(ChatRoomClosePacket.class, packetHandler);
        register(ChatRoomStatusPacket.class, packetHandler);
        register(ChatRoomMessageBatchPacket.class, packetHandler);
        // From here on, each type gets a separate handler instance rather than the shared one.
        register(ChatRoomQueueResponse.class, new ChatRoomQueueHandler());
        register(ChatRoomSendMessageResponse.class, new ChatRoomSendMessageHandler());
        register(ChatRoomTagsUpdateResponse.class, new ChatRoomTagsUpdateHandler());
        register(ChatRoomMessageNotifyPacket.class, new ChatRoomMessageNotifyHandler());
        // Role queries and tag queries go to two different member handler classes, so a change to
        // one does not reach the other.
        register(QueryMemberByRoleResponse.class, new ChatRoomMembersHandler());
        register(GetMemberByTagResponse.class, new ChatRoomMembersPageHandler());
        // Role, blocked and banned responses all reach this single instance, so it must handle all
        // three types.
        ChatroomEnterInterceptor memberHandler = new ChatroomEnterInterceptor();
        register(SetMemberRoleResponse.class, memberHandler);
        register(SetMemberBlockedResponse.class, memberHandler);
        register(SetMemberBannedResponse.class, memberHandler);
        // 由发出请求的任务自己处理
        register(GrayConfigResponse.class, null);
    }
}
