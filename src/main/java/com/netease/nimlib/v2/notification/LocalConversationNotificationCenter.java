/*
 * Fans out local-conversation events to every registered V2NIMLocalConversationListener while
 * keeping LocalConversationCache in step with each event. Each notify method first logs and
 * applies its change to the cache, such as pausing, unpausing, updating unread counts or deleting
 * entries. It then passes TaskDispatcher.dispatch one task that calls the matching callback on
 * each listener. Sync start pauses the cache, and both sync finish and sync failure unpause it, so
 * a start is expected to be followed by one of those two. The listener set is static and shared by
 * all callers.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationListener;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.v2.conversation.cache.LocalConversationCache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * [V2]本地会话通知中心
 */
public class LocalConversationNotificationCenter {
    private static final String TAG = "V2NIMLocalConversationNotificationCenter";
    /**
     * Copy-on-write set, so registering an equal listener twice keeps one entry. The loop inside
     * each dispatched task iterates a snapshot taken when that loop starts, so adding or removing
     * listeners meanwhile does not disturb a delivery in progress.
     */
    private final static CopyOnWriteArraySet<V2NIMLocalConversationListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * 添加监听
     *
     * @param listener 监听
     * @return 是否添加成功
     */
    public static boolean addListener(V2NIMLocalConversationListener listener) {
        // Returns false when an equal listener is already registered, which lets callers detect
        // duplicates.
        return listeners.add(listener);
    }

    /**
     * 移除监听
     *
     * @param listener 监听
     * @return 是否移除成功
     */
    public static boolean removeListener(V2NIMLocalConversationListener listener) {
        // Returns false when the listener was not registered.
        return listeners.remove(listener);
    }

    /**
     * 通知同步开始
     */
    public static void notifySyncStarted() {
        Logger.info(TAG, "onSyncStarted");
        // The cache is paused before the onSyncStarted task is handed to the dispatcher.
        LocalConversationCache.getInstance().setPaused(true);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onSyncStarted();
            }
        });
    }

    /**
     * 通知同步完成
     */
    public static void notifySyncFinished() {
        Logger.info(TAG, "onSyncFinished");
        // The cache is unpaused before onSyncFinished is scheduled.
        LocalConversationCache.getInstance().setPaused(false);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onSyncFinished();
            }
        });
        // Runs after the onSyncFinished task has been handed to the dispatcher. Only the success
        // path refreshes; notifySyncFailed unpauses without refreshing.
        LocalConversationCache.getInstance().refreshUnreadAndNotify();
    }

    /**
     * 通知同步失败
     *
     * @param error 错误
     */
    public static void notifySyncFailed(V2NIMError error) {
        Logger.info(TAG, "onSyncFailed, error: " + error);
        LocalConversationCache.getInstance().setPaused(false);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onSyncFailed(error);
            }
        });
    }

    /**
     * 通知会话创建
     *
     * @param conversation 会话
     */
    public static void notifyConversationCreated(V2NIMLocalConversation conversation) {
        // A null conversation is logged as a warning and dropped, so neither the cache nor the
        // listeners see it.
        if (conversation == null) {
            Logger.warn(TAG, "onConversationCreated, conversation is null");
            return;
        }
        // The cache's unread count is updated synchronously, before logging and before listeners
        // are scheduled.
        LocalConversationCache.getInstance().updateUnreadCount(conversation);
        Logger.info(TAG, "onConversationCreated, conversation: " + conversation);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onConversationCreated(conversation);
            }
        });
    }

    /**
     * Removes the given ids from LocalConversationCache and then reports the same ids to
     * listeners. An input that CollectionUtils.isEmpty rejects returns silently, without logging,
     * a cache change or dispatch.
     */
    public static void notifyConversationDeleted(List<String> conversationIds) {
        if (CollectionUtils.isEmpty(conversationIds)) {
            return;
        }
        LocalConversationCache.getInstance().deleteConversations(conversationIds);
        Logger.info(TAG, "onConversationDeleted, conversationIds: " + conversationIds);
        // Each listener receives the caller's list object itself, not a copy.
        TaskDispatcher.dispatch(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onConversationDeleted(conversationIds);
            }
        });
    }

    /**
     * 通知会话变更
     *
     * @param conversationList 会话列表
     */
    public static void notifyConversationChanged(List<V2NIMLocalConversation> conversationList) {
        if (CollectionUtils.isEmpty(conversationList)) {
            return;
        }
        // Unread counts are updated from the whole batch before any logging or dispatch.
        LocalConversationCache.getInstance().updateUnreadCountByConversations(conversationList);
        Logger.info(TAG, "onConversationChanged start");
        Logger.info(TAG, "onConversationChanged, conversationList.size: " + conversationList.size());
        // Per-conversation details are written only at debug level, while the info lines carry the
        // batch size.
        for (V2NIMLocalConversation conversation : conversationList) {
            Logger.debug(TAG, "onConversationChanged, conversation = " + conversation);
        }
        Logger.info(TAG, "onConversationChanged end");

        TaskDispatcher.dispatch(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onConversationChanged(conversationList);
            }
        });
    }

    /**
     * 通知总未读数变更
     *
     * @param unreadCount 未读数
     */
    public static void notifyTotalUnreadCountChanged(int unreadCount) {
        // The cache is not touched here; the value computed by the caller is only logged and
        // relayed.
        Logger.info(TAG, "onTotalUnreadCountChanged, unreadCount: " + unreadCount);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onTotalUnreadCountChanged(unreadCount);
            }
        });
    }

    /**
     * 按条件查询会话未读数变更
     *
     * @param conversationFilter 会话过滤条件
     * @param unreadCount        未读数
     */
    public static void notifyUnreadCountChangedByFilter(V2NIMLocalConversationFilter conversationFilter, int unreadCount) {
        // The filter is forwarded to listeners as given, without a null check.
        Logger.info(TAG, "onUnreadCountChangedByFilter, filter: " + conversationFilter + ", unreadCount: " + unreadCount);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onUnreadCountChangedByFilter(conversationFilter, unreadCount);
            }
        });
    }

    /**
     * 会话已读时间更新
     *
     * @param conversationId 会话ID
     * @param readTime       已读时间
     */
    public static void notifyConversationReadTimeUpdated(String conversationId, long readTime) {
        // Neither conversationId nor readTime is validated; both are logged and forwarded
        // unchanged.
        Logger.info(TAG, "onConversationReadTimeUpdated, conversationId: " + conversationId + ", readTime: " + readTime);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMLocalConversationListener listener : listeners) {
                listener.onConversationReadTimeUpdated(conversationId, readTime);
            }
        });
    }
}
