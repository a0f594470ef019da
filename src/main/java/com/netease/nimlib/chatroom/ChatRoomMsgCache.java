/*
 * Turns chat room message Property packets into ChatRoomMessageImpl objects. It also keeps a
 * bounded, shared record of recently received messages keyed by client id, which is used to tell
 * whether a message has been seen before. Parsing does not throw: a failure is logged and yields
 * null. The cache is static, and both cache methods synchronize on the map itself.
 */
package com.netease.nimlib.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.v2.chatroom.ChatRoomManager;
import com.netease.nimlib.v2.chatroom.ChatroomCore;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室消息的解析与最近收到消息的缓存。
 * <p>
 * 消息 Property 的 tag 与发送时相同（1 客户端 id、2 类型、3 内容或附件、4 扩展、6~9 发送者资料、12 不存历史、
 * 25 高优先级、28 子类型、30 路由环境），服务器另加 20 时间、21 发送者账号、22 发送端类型、23 服务端 id、
 * 24 通知目标标签、26~27 坐标 x、y、31 坐标 z。
 */
public class ChatRoomMsgCache {

    private static final String TAG = "ChatRoomMsgCache";

    /**
     * 最多缓存的消息数，超出时丢掉最早的
     */
    private static final int MAX_CACHED = 500;

    /**
     * Insertion order (the false flag) means eviction drops the earliest inserted id, and putting
     * an existing id again does not move it; the 501st distinct id evicts the first.
     */
    private static final Map<String, IMMessageImpl> cache = new LinkedHashMap<String, IMMessageImpl>(16, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, IMMessageImpl> eldest) {
            return size() > MAX_CACHED;
        }
    };

    /**
     * @param outgoing 是否是自己发出的消息；为 false 时，发送者是自己在该聊天室登录的账号（其他端发出的、历史中的）也是
     *                 自己发出的
     * @return 解析失败时为 null
     */
    public static ChatRoomMessageImpl parseMessage(Property p, String roomId, boolean outgoing) {
        if (p == null) {
            return null;
        }
        try {
            ChatRoomMessageImpl message = new ChatRoomMessageImpl();
            message.setUuid(p.getString(1));
            message.setMsgType(p.getInteger(2));
            String body = p.getString(3);
            // 文本与提示消息的内容是正文，其他类型为附件
            int type = p.getInteger(2);
            if (type == 0 || type == 10) {
                message.setContent(body);
            } else {
                message.setAttachStr(body);
                message.setAttachStatus(AttachStatusEnum.transferred);
            }
            message.setRemoteExtensionStr(p.getString(4));
            // The extension is created only when at least one sender-profile tag is present;
            // otherwise it stays unset.
            if (p.has(6) || p.has(7) || p.has(8) || p.has(9)) {
                ChatRoomMessageExtension extension = new ChatRoomMessageExtension();
                extension.setRoleInfoTimeTag(p.getLong(6));
                extension.setSenderNick(p.getString(7));
                extension.setSenderAvatar(p.getString(8));
                extension.setSenderExtensionStr(p.getString(9));
                message.setChatRoomMessageExtension(extension);
            }
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = p.getInteger(12) == 1;
            message.setChatRoomConfig(config);
            message.setHighPriority(p.getInteger(25) == 1);
            message.setSubtype(p.getInteger(28));
            message.setEnv(p.getString(30));
            message.setTime(p.getLong(20));
            message.setFromAccount(p.getString(21));
            message.setFromClientType(p.getInteger(22));
            message.setServerId(p.getLong(23));
            message.setNotifyTargetTags(p.getString(24));
            if (p.has(26) || p.has(27) || p.has(31)) {
                // Each missing coordinate is passed as null rather than 0.
                message.setLocation(p.has(26) ? p.getDouble(26) : null, p.has(27) ? p.getDouble(27) : null, p.has(31) ? p.getDouble(31) : null);
            }
            // When no room id is given, tag 1000 of the packet supplies it.
            message.setSessionId(TextUtils.isEmpty(roomId) ? p.getString(1000) : roomId);
            // Must follow setSessionId, because isSelf looks up the chat room by this session id
            // and compares the sender with that room's account.
            message.setDirect(outgoing || isSelf(message) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
            message.setStatus(MsgStatusEnum.success);
            return message;
        } catch (Throwable e) {
            Logger.e(TAG, "parse chat room message error", e);
            return null;
        }
    }

    private static boolean isSelf(ChatRoomMessageImpl message) {
        ChatroomCore core = ChatRoomManager.getInstance().findByRoomId(message.getSessionId());
        // False when the room is not found or the sender is missing.
        return core != null && message.getFromAccount() != null && message.getFromAccount().equals(core.getAccount());
    }

    /**
     * 记下收到的一条消息；最近已收到过同一客户端 id 的消息时返回 false
     */
    public static boolean cacheMessage(IMMessageImpl message) {
        synchronized (cache) {
            // An empty client id cannot be checked, so it counts as new and is not stored.
            // Otherwise put returns the earlier message for that id, and a non-null result means a
            // duplicate; the new object replaces the old value but keeps the old position.
            return TextUtils.isEmpty(message.getUuid()) || cache.put(message.getUuid(), message) == null;
        }
    }

    /**
     * 按客户端 id 记下收到的消息
     */
    public static void cacheMessages(List<IMMessageImpl> messages) {
        synchronized (cache) {
            for (IMMessageImpl message : messages) {
                // Messages without a client id are skipped, and duplicates are overwritten without
                // being reported.
                if (!TextUtils.isEmpty(message.getUuid())) {
                    cache.put(message.getUuid(), message);
                }
            }
        }
    }
}
