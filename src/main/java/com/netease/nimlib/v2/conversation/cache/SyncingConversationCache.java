/*
 * Tracks whether the cloud conversation sync at login is running, and queues online sync notifies
 * that arrive while it is. The syncing flag and the queue share the instance lock. updateCache
 * writes the synced conversations and the cursor, and processSyncConversationNotify then replays
 * the queue through OnlineSyncConversationNotifyHandler.
 */
package com.netease.nimlib.v2.conversation.cache;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.v2.config.SyncCursorStore;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.process.handler.OnlineSyncConversationNotifyHandler;
import com.netease.nimlib.v2.response.OnlineSyncConversationNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录时云端会话同步的状态：同步拿到的会话写入数据库并保存同步游标；
 * 同步进行中收到的在线同步通知先暂存，同步结束后按到达顺序处理。
 */
public class SyncingConversationCache {

    private static final String TAG = "SyncingConversationCache";

    /**
     * Set by the caller around the sync. While it is true, deferIfSyncing queues notifies instead
     * of letting them through.
     */
    private boolean syncing;

    /**
     * Queue kept in arrival order and guarded by the instance lock.
     */
    private final List<OnlineSyncConversationNotify> pendingNotifies = new ArrayList<>();

    public static SyncingConversationCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SyncingConversationCache() {
    }

    public synchronized void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public synchronized boolean isSyncing() {
        return syncing;
    }

    /**
     * 同步进行中时暂存通知并返回 true，否则返回 false 由调用方立即处理
     */
    public synchronized boolean deferIfSyncing(OnlineSyncConversationNotify notify) {
        if (!syncing) {
            return false;
        }
        pendingNotifies.add(notify);
        return true;
    }

    /**
     * 同步拿到的会话同步写入数据库（随后会话缓存从数据库载入）：带删除标记的删除，其余与缓存中的同一会话按字段版本合并后整行写入；
     * 最后保存新的同步游标。
     */
    public void updateCache(List<V2NIMConversation> conversations, long cursor) {
        List<V2NIMConversation> saved = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        if (conversations != null) {
            for (V2NIMConversation item : conversations) {
                ConversationImpl conversation = (ConversationImpl) item;
                if (conversation == null) {
                    continue;
                }
                // Any non-zero delete flag removes the conversation instead of saving it.
                if (conversation.getDeleteFlag() != 0) {
                    deleted.add(conversation.getConversationId());
                    continue;
                }
                ConversationImpl cached = (ConversationImpl) ConversationCache.getInstance().get(conversation.getConversationId());
                // With no cached entry the synced object is saved as it is. Otherwise the result
                // of merging it into the cached one is saved.
                saved.add(cached == null ? conversation : cached.merge(conversation, null));
            }
        }
        V2ConversationDBHelper.getInstance().deleteConversations(deleted, false);
        V2ConversationDBHelper.getInstance().insertOrReplaceConversations(saved);
        // The cursor is stored only after both database writes, so an exception in either leaves
        // the old cursor in place.
        SyncCursorStore.setSyncConversationCursor(cursor);
        Logger.info(TAG, "updateCache saved = " + saved.size() + ", deleted = " + deleted.size() + ", cursor = " + cursor);
    }

    /**
     * 同步结束后，按到达顺序处理同步期间暂存的通知
     */
    public void processSyncConversationNotify() {
        List<OnlineSyncConversationNotify> notifies;
        synchronized (this) {
            // The queue is copied and cleared under the lock and handled outside it, so handlers
            // never run while the lock is held. Notifies deferred after the copy stay queued for a
            // later call.
            notifies = new ArrayList<>(pendingNotifies);
            pendingNotifies.clear();
        }
        for (OnlineSyncConversationNotify notify : notifies) {
            OnlineSyncConversationNotifyHandler.handleOnlineSync(notify);
        }
    }

    private static class InstanceHolder {
        private static final SyncingConversationCache INSTANCE = new SyncingConversationCache();
    }
}
