package com.netease.nimlib.v2.chatroom;

import android.util.SparseArray;

/**
 * 聊天室管理类
 */

public class ChatRoomManager {

    /**
     * Shared by every caller of the singleton. SparseArray is not thread-safe, so reads and writes
     * go through the synchronized methods. Putting an existing cid replaces its core.
     */
    private static final SparseArray<ChatroomCore> attachments = new SparseArray<>();

    private static class InstanceHolder {
        private static final ChatRoomManager instance = new ChatRoomManager();
    }

    public static ChatRoomManager getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void putAttachment(int cid, ChatroomCore core) {
        attachments.put(cid, core);
    }


    public synchronized ChatroomCore getAttachment(int cid) {
        return attachments.get(cid);
    }
}
