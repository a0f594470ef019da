/*
 * Routes decoded chat room response packets by command id to per-type handlers, turning their
 * payloads into result objects that are passed to the inherited notifyResult. Any packet that is
 * not HTTP OK skips routing and is reported with a null result. Several handlers branch on
 * getRequest(packet).isV2(). V2 requests get MemberImpl lists or converted V2 messages, while
 * other requests get ChatRoomMember lists or ChatRoomMessageImpl lists. Sync and enter results go
 * either to the ChatroomCore resolved for the packet or to the ChatRoomManager singleton,
 * depending on whether the packet has a body.
 */
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.chatroom.packet.ChatRoomClosePacket;
import com.netease.nimlib.chatroom.packet.ChatRoomEnterNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomKickPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMemberQueryPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMemberQueryResultPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMemberUpdatePacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMessageBatchPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMessagePacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMembersNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomMuteNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomQueueNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomRoleNotifyPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomStatusPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomSyncPacket;
import com.netease.nimlib.chatroom.response.ChatRoomLoginResponse;
import com.netease.nimlib.v2.chatroom.ChatRoomManager;
import com.netease.nimlib.chatroom.ChatRoomMemberConverter;
import com.netease.nimlib.chatroom.ChatRoomMsgCache;
import com.netease.nimlib.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.model.MemberImpl;
import com.netease.nimlib.v2.chatroom.converter.MessageConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless dispatcher: every handler works only on the packet it is given plus the inherited
 * lookups findChatroom, getRequest and getRoomId.
 */
public class ChatRoomPacketHandler extends BasePacketHandler {
    @Override
    public void dispatch(BaseResponse packet) {
        // A failed packet is never cast or parsed, so each handler below can assume an HTTP OK
        // packet when reached through dispatch.
        if (!packet.isHttpOk()) {
            notifyResult(packet, null);
        } else {
            // command ids of the chat room responses
            switch (packet.getType()) {
                // Each case casts to the packet class for its id, so the decoder must build that
                // class for that id or a ClassCastException follows; ids not listed fall out of
                // the switch with no notifyResult call at all.
                case 3:
                    handleSync((ChatRoomSyncPacket) packet);
                    return;
                case 12:
                    handleEnterResult((ChatRoomLoginResponse) packet);
                    return;
                // Ids 8 and 31 share one member-list handler, as do 19 and 30 for kick.
                case 8:
                case 31:
                    handleMembersNotify((ChatRoomMembersNotifyPacket) packet);
                    return;
                case 9:
                    handleMessages((ChatRoomMessagePacket) packet);
                    return;
                case 11:
                    handleMemberQuery((ChatRoomMemberQueryPacket) packet);
                    return;
                case 13:
                    handleMemberQueryResult((ChatRoomMemberQueryResultPacket) packet);
                    return;
                case 16:
                    handleMemberUpdate((ChatRoomMemberUpdatePacket) packet);
                    return;
                case 17:
                    handleRoleNotify((ChatRoomRoleNotifyPacket) packet);
                    return;
                case 19:
                case 30:
                    handleKick((ChatRoomKickPacket) packet);
                    return;
                case 14:
                    handleEnterNotify((ChatRoomEnterNotifyPacket) packet);
                    return;
                case 33:
                    handleQueueNotify((ChatRoomQueueNotifyPacket) packet);
                    return;
                case 34:
                    handleMuteNotify((ChatRoomMuteNotifyPacket) packet);
                    return;
                case 15:
                    handleClose((ChatRoomClosePacket) packet);
                    return;
                case 32:
                    handleStatus((ChatRoomStatusPacket) packet);
                    return;
                case 36:
                    handleMessageBatch((ChatRoomMessageBatchPacket) packet);
                    return;
            }
        }
    }

    /**
     * Returns early without any notification when a body is present but findChatroom yields null.
     */
    private void handleSync(ChatRoomSyncPacket packet) {
        if (packet.hasBody()) {
            ChatroomCore core = findChatroom(packet);
            if (core == null) {
                return;
            }

            // With a body, the packet goes to the resolved core's onChatRoomKickOut; without one,
            // to ChatRoomManager.onSync.
            core.onChatRoomKickOut(packet);
        } else {
            // 以chatRoomManager执行
            ChatRoomManager.getInstance().onSync(packet);
        }
    }

    /**
     * Unlike handleSync, this always ends in notifyResult, even when the core lookup fails and the
     * method returns early it does not notify.
     */
    private void handleEnterResult(ChatRoomLoginResponse packet) {
        // Through dispatch this check always passes, so one of the two routing branches always
        // runs before the notification.
        if (packet.isHttpOk()) {
            if (packet.hasBody()) {
                ChatroomCore core = findChatroom(packet);
                // A missing core returns before notifyResult, so the waiting request gets no
                // result from this method.
                if (core == null) {
                    return;
                }

                core.onEnterChatRoomResponse(packet);
            } else {
                // 以chatRoomManager执行
                ChatRoomManager.getInstance().onEnterResult(packet.getHeader().getRoomId(), packet);
            }
        }

        notifyResult(packet, null);
    }

    /**
     * Builds one list entry per property, filling each member's room id from the packet header
     * when the property left it empty.
     */
    private void handleMembersNotify(ChatRoomMembersNotifyPacket packet) {
        List<Property> readers = packet.getMembers();
        // V2 requests receive MemberImpl objects, others receive ChatRoomMember objects; the two
        // loops otherwise behave the same.
        if (getRequest(packet).isV2()) {
            List<MemberImpl> list = new ArrayList<>(readers.size());

            for (Property r : readers) {
                MemberImpl v2 = MemberImpl.fromPacket(r);
                // Example: a member parsed with an empty room id in a packet whose header names
                // room R is reported with room id R, while a member already carrying an id keeps
                // it.
                if (TextUtils.isEmpty(v2.getRoomId())) {
                    v2.setRoomId(packet.getHeader().getRoomId());
                }
                list.add(v2);
            }
            notifyResult(packet, list);
        } else {
            List<ChatRoomMember> list = new ArrayList<>(readers.size());
            for (Property r : readers) {
                ChatRoomMember c = ChatRoomMemberConverter.toMember(r);
                if (TextUtils.isEmpty(c.getRoomId())) {
                    c.setRoomId(packet.getHeader().getRoomId());
                }
                list.add(c);
            }
            notifyResult(packet, list);
        }
    }

    /**
     * Parses every message property for the packet's room and drops the ones parseMessage returns
     * as null, so three properties with one unparsable give a two-entry result.
     */
    private void handleMessages(ChatRoomMessagePacket packet) {
        // Picks which of the three parallel lists is delivered; result and extMessages are filled
        // in both modes.
        boolean noramlCallback = getRequest(packet).isV2();
        List<Property> messages = packet.getMessages();
        List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> result = new ArrayList<>(messages.size());
        List<IMMessageImpl> extMessages = new ArrayList<>(messages.size());
        List<Object> pointResult = new ArrayList<>(messages.size());
        String roomId = getRoomId(packet);
        for (Property packetReader : messages) {
            ChatRoomMessageImpl cm = ChatRoomMsgCache.parseMessage(packetReader, roomId, false);
            if (cm == null) {
                continue;
            }
            result.add(cm);
            extMessages.add(cm);
            if (noramlCallback) {
                // findChatroom is called once per message here, and the V2 path never writes to
                // ChatRoomMsgCache.
                pointResult.add(MessageConverter.toV2Message(findChatroom(packet), cm));
            }
        }
        if (noramlCallback) {
            notifyResult(packet, pointResult);
        } else {
            // The cache is written before notifyResult, so the messages are already cached when
            // the result list is delivered.
            ChatRoomMsgCache.cacheMessages(extMessages);
            notifyResult(packet, result);
        }
    }

    /**
     * For V2 requests no member is converted and the result is null; otherwise the single member
     * property becomes one ChatRoomMember.
     */
    private void handleMemberQuery(ChatRoomMemberQueryPacket packet) {
        if (getRequest(packet).isV2()) {
            notifyResult(packet, null);
        } else {
            notifyResult(packet, ChatRoomMemberConverter.toMember(packet.getMember()));
        }
    }

    /**
     * Converts the whole member property list in one call, with no V2 branch and no room id
     * fill-in.
     */
    private void handleMemberQueryResult(ChatRoomMemberQueryResultPacket packet) {
        notifyResult(packet, ChatRoomMemberConverter.toMembers(packet.getMembers()));
    }

    /**
     * Same conversion as handleMembersNotify: MemberImpl for V2 requests, ChatRoomMember
     * otherwise, and the header room id filled in where a member lacks one.
     */
    private void handleMemberUpdate(ChatRoomMemberUpdatePacket packet) {
        List<Property> readers = packet.getMembers();
        if (getRequest(packet).isV2()) {
            List<MemberImpl> list = new ArrayList<>(readers.size());

            for (Property r : readers) {
                MemberImpl v2 = MemberImpl.fromPacket(r);
                if (TextUtils.isEmpty(v2.getRoomId())) {
                    v2.setRoomId(packet.getHeader().getRoomId());
                }
                list.add(v2);
            }
            notifyResult(packet, list);
        } else {
            List<ChatRoomMember> list = new ArrayList<>(readers.size());
            for (Property r : readers) {
                ChatRoomMember c = ChatRoomMemberConverter.toMember(r);
                if (TextUtils.isEmpty(c.getRoomId())) {
                    c.setRoomId(packet.getHeader().getRoomId());
                }
                list.add(c);
            }
            notifyResult(packet, list);
        }
    }

    /**
     * These notification handlers carry no payload into the result and only complete the request
     * with null.
     */
    private void handleRoleNotify(ChatRoomRoleNotifyPacket packet) {
        notifyResult(packet, null);
    }

    private void handleKick(ChatRoomKickPacket packet) {
        notifyResult(packet, null);
    }

    private void handleEnterNotify(ChatRoomEnterNotifyPacket packet) {
        notifyResult(packet, null);
    }

    private void handleQueueNotify(ChatRoomQueueNotifyPacket packet) {
        notifyResult(packet, null);
    }

    private void handleMuteNotify(ChatRoomMuteNotifyPacket packet) {
        notifyResult(packet, null);
    }

    private void handleClose(ChatRoomClosePacket packet) {
        notifyResult(packet, null);
    }

    /**
     * A successful status packet yields its status boxed as a Long, otherwise null; through
     * dispatch only the first branch is reached.
     */
    private void handleStatus(ChatRoomStatusPacket packet) {
        if (packet.isHttpOk()) {
            notifyResult(packet, Long.valueOf(packet.getStatus()));
        } else {
            notifyResult(packet, null);
        }
    }

    /**
     * Same steps as handleMessages for the batch packet type: parse each property for the packet's
     * room, skip nulls, then deliver V2 messages or cache and deliver ChatRoomMessageImpl objects.
     */
    private void handleMessageBatch(ChatRoomMessageBatchPacket packet) {
        boolean noramlCallback = getRequest(packet).isV2();
        List<Property> messages = packet.getMessages();
        List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> result = new ArrayList<>(messages.size());
        List<IMMessageImpl> extMessages = new ArrayList<>(messages.size());
        List<Object> pointResult = new ArrayList<>(messages.size());
        String roomId = getRoomId(packet);
        for (Property packetReader : messages) {
            ChatRoomMessageImpl cm = ChatRoomMsgCache.parseMessage(packetReader, roomId, false);
            if (cm == null) {
                continue;
            }
            result.add(cm);
            extMessages.add(cm);
            if (noramlCallback) {
                pointResult.add(MessageConverter.toV2Message(findChatroom(packet), cm));
            }
        }
        // An empty or fully unparsable batch still notifies, with an empty list rather than null.
        if (noramlCallback) {
            notifyResult(packet, pointResult);
        } else {
            ChatRoomMsgCache.cacheMessages(extMessages);
            notifyResult(packet, result);
        }
    }
}
