/*
 * Keeps a registry of chatroom cores keyed by an integer cid and uses it to route tasks addressed
 * to a room to the core whose room id matches. Adding, reading and removing entries share the
 * instance lock. Room-id matching copies the registry under that lock and then calls each core
 * outside it. A task for a room with no matching core fails at once. The two legacy callbacks only
 * forward kick-out and enter results to the chatroom observers.
 */
package com.netease.nimlib.v2.chatroom;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.chatroom.ChatRoomObserverNotifier;
import com.netease.nimlib.chatroom.ChatRoomRoutedPacket;
import com.netease.nimlib.chatroom.packet.ChatRoomSyncPacket;
import com.netease.nimlib.chatroom.response.ChatRoomLoginResponse;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室管理类
 */

public class ChatRoomManager {

    /**
     * Static, so every caller sees the same cid-to-core map. SparseArray keeps its keys sorted, so
     * index order is ascending cid order.
     */
    private static final SparseArray<ChatroomCore> attachments = new SparseArray<>();

    private static class InstanceHolder {
        private static final ChatRoomManager instance = new ChatRoomManager();
    }

    public static ChatRoomManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A second put with the same cid replaces the earlier core.
     */
    public synchronized void putAttachment(int cid, ChatroomCore core) {
        attachments.put(cid, core);
    }


    public synchronized ChatroomCore getAttachment(int cid) {
        return attachments.get(cid);
    }

    /**
     * 正在该房间（房间号即回包包头中的房间标识）中的 core；同一房间有多个时取第一个仍在运行的，没有时为 null
     */
    public ChatroomCore findByRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        // core 的方法要取 core 自己的锁，所以在本对象的锁外逐个比较，避免与 core 关闭时移除自己的顺序相反而死锁
        List<ChatroomCore> cores = new ArrayList<>();
        synchronized (this) {
            // Copying by index yields cores in ascending cid order, so when two cores report the
            // same room, the one with the lower cid is returned.
            for (int i = 0; i < attachments.size(); i++) {
                cores.add(attachments.valueAt(i));
            }
        }
        for (ChatroomCore core : cores) {
            if (core != null && roomId.equals(core.getRoomId())) {
                return core;
            }
        }
        return null;
    }

    /**
     * 发往某房间的任务交给该房间的 core 发出（任务按自己的 config 超时重试）；房间不在时任务以非法状态失败
     */
    public void send(ChatRoomRoutedPacket task, TaskConfig config) {
        ChatroomCore core = findByRoomId(task.getRoomId());
        if (core == null) {
            Logger.w("ChatRoomManager", "send to room not entered: " + task.getRoomId() + ", config " + config);
            // The caller learns of the missing room only through this callback, with the
            // illegal-state code; no core is involved.
            task.onFailed(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode());
            return;
        }
        core.addSendTask(task);
    }

    /**
     * 旧版（不属于 V2 聊天室客户端）的移出通知：告诉聊天室观察者
     */
    public void onSync(ChatRoomSyncPacket packet) {
        // A packet without a header still produces a kick-out event, with a null room id.
        String roomId = packet.getHeader() == null ? null : packet.getHeader().getRoomId();
        ChatRoomObserverNotifier.notifyKickOut(new ChatRoomKickOutEvent(roomId, packet.getKickReason(), packet.getExtension()));
    }

    /**
     * 旧版的进入结果：以结果码告诉聊天室观察者在线状态
     */
    public void onEnterResult(String roomId, ChatRoomLoginResponse response) {
        ChatRoomObserverNotifier.notifyOnlineStatus(new ChatRoomStatusChangeData(roomId, response.getStatusCode()));
    }

    /**
     * 聊天室客户端退出或关闭时移除，此后按该 cid 找不到 core
     */
    public synchronized void remove(int cid) {
        attachments.remove(cid);
    }
}
