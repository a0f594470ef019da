/*
 * Applies each incoming message or notification packet to cloud conversations in two steps. First,
 * any online sync notify inside the packet is dispatched. Then, when cloud conversations are
 * enabled, the packet is built into a message that becomes its conversation's last message.
 */
package com.netease.nimlib.v2.conversation.packet;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.PushPacket;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSource;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgBuilder;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.sync.ConversationSyncUtils;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;

/**
 * 在线消息包对云端会话的影响：
 * <ul>
 * <li>消息包（单聊 7/2、7/14，群 8/3、8/4，超大群 21/3、21/18）的消息属性带着会话的变化（tag 51 为在线同步通知的
 * 头，tag 52 为会话）时，交给 {@link ConversationSyncUtils#dispatchOnlineSyncNotify}，按会话在线同步（28/21）合入；</li>
 * <li>开启云端会话时，收到的每条消息（含通知消息）按消息时间更新所在会话的最后一条消息与排序；
 * 会话还没有时由消息建立一个本地会话。</li>
 * </ul>
 */
public final class ConversationPacketHelper {

    private static final String TAG = "ConversationPacketHelper";

    private ConversationPacketHelper() {
    }

    public static void onMessagePacket(PushPacket header, Property packet) {
        // Message packets and notification packets go through the same two steps in the same
        // order: sync dispatch first, then the last-message update.
        onSyncPacket(header, packet);
        update(packet);
    }

    /**
     * 通知消息（群资料、成员变化等）同样计为会话的最后一条消息
     */
    public static void onNotificationPacket(PushPacket header, Property packet) {
        onSyncPacket(header, packet);
        update(packet);
    }

    private static void onSyncPacket(PushPacket header, Property packet) {
        // Headers of any other type skip the sync step, but the last-message update still runs.
        if (header instanceof PacketHeader) {
            ConversationSyncUtils.dispatchOnlineSyncNotify((PacketHeader) header, packet);
        }
    }

    private static void update(Property packet) {
        // When cloud conversations are disabled, or the packet is null, only the sync step has an
        // effect.
        if (packet == null || !SdkConfig.isV2CloudConversationEnabled()) {
            return;
        }
        // Built for the logged-in account with an unknown message source. A packet that builds or
        // converts to null is logged and ignored.
        IMMessageImpl message = MsgBuilder.build(packet, AccountInfo.getAccount(), V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_UNKNOWN);
        MessageImpl v2Message = message == null ? null : MessageConverter.toV2Message(message);
        if (v2Message == null) {
            Logger.w(TAG, "message packet not converted");
            return;
        }
        ConversationCache.getInstance().updateLastMessageState(v2Message, V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT, true);
    }
}
