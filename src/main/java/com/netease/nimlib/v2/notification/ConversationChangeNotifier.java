/*
 * Fans conversation events out to every registered V2NIMConversationListener. Listeners sit in one
 * static CopyOnWriteArraySet shared by all callers. Each notify method first returns early unless
 * the SDK is initialized and V2 is enabled, then logs the event and hands a loop over the
 * listeners to TaskDispatcher.dispatch. The creation, deletion and change events also drop null or
 * empty input before anything is dispatched. Because the set is read inside the dispatched task, a
 * listener added or removed before that task runs changes who is called.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationListener;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationFilter;
import com.netease.nimlib.transaction.TaskDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * V2会话通知
 */
public class ConversationChangeNotifier {
    /**
     * Copy-on-write set: duplicates are ignored, and each loop walks a snapshot, so a listener
     * that registers or unregisters during delivery does not disturb the loop in progress.
     */
    private static final CopyOnWriteArraySet<V2NIMConversationListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Returns false if an equal listener is already registered.
     */
    public static boolean addListener(V2NIMConversationListener listener) {
        return listeners.add(listener);
    }

    /**
     * Returns false if the listener was not registered.
     */
    public static boolean removeListener(V2NIMConversationListener listener) {
        return listeners.remove(listener);
    }

    public static void notifySyncStarted() {
        // This is the same gate used by every notify method here: without an initialized SDK in V2
        // mode, nothing is logged or delivered.
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        Logger.info("V2NIMConversationNotificationCenter", "onSyncStarted");
        TaskDispatcher.dispatch(() -> {
            for (V2NIMConversationListener listener : listeners) {
                // A listener that throws ends this loop, so the listeners after it in the set are
                // not called for this event.
                listener.onSyncStarted();
            }
        });
    }

    public static void notifySyncFinished() {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        Logger.info("V2NIMConversationNotificationCenter", "onSyncFinished");
        TaskDispatcher.dispatch(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncFinished();
            }
        });
    }

    public static void notifySyncFailed(V2NIMError error) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        Logger.info("V2NIMConversationNotificationCenter", "onSyncFailed, error: " + error);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onSyncFailed(error);
            }
        });
    }

    public static void notifyConversationCreated(V2NIMConversation conversation) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        // Unlike the deletion and change paths, a null conversation is logged as an error rather
        // than dropped silently.
        if (conversation == null) {
            Logger.error("V2NIMConversationNotificationCenter", "onConversationCreated, conversation is null");
            return;
        }
        Logger.info("V2NIMConversationNotificationCenter", "onConversationCreated, conversation: " + conversation);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationCreated(conversation);
            }
        });
    }

    public static void notifyConversationsDeleted(List<String> conversationIds) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        // An empty id list produces no log line and no callback.
        if (CollectionUtils.isEmpty(conversationIds)) {
            return;
        }
        Logger.info("V2NIMConversationNotificationCenter", "onConversationDeleted, conversationIds: " + conversationIds);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationDeleted(conversationIds);
            }
        });
    }

    public static void notifyConversationsChanged(List<V2NIMConversation> conversationList) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        if (CollectionUtils.isEmpty(conversationList)) {
            return;
        }
        Logger.info("V2NIMConversationNotificationCenter", "onConversationChanged start");
        Logger.info("V2NIMConversationNotificationCenter", "onConversationChanged, conversationList.size: " + conversationList.size());
        // Individual conversations go to the debug log while the count goes to info. A batch of 50
        // changes adds one info line with the size and 50 debug lines between the start and end
        // markers.
        for (V2NIMConversation conversation : conversationList) {
            Logger.debug("V2NIMConversationNotificationCenter", "onConversationChanged, conversation = " + conversation);
        }
        Logger.info("V2NIMConversationNotificationCenter", "onConversationChanged end");
        TaskDispatcher.dispatch(() -> {
            for (V2NIMConversationListener listener : listeners) {
                // The same list instance is passed to every listener.
                listener.onConversationChanged(conversationList);
            }
        });
    }

    /**
     * There is no range check: zero or any other count is delivered as given.
     */
    public static void notifyTotalUnreadCountChanged(int unreadCount) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        Logger.info("V2NIMConversationNotificationCenter", "onTotalUnreadCountChanged, unreadCount: " + unreadCount);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onTotalUnreadCountChanged(unreadCount);
            }
        });
    }

    public static void notifyUnreadCountChangedByFilter(V2NIMConversationFilter filter, int unreadCount) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        Logger.info("V2NIMConversationNotificationCenter", "onUnreadCountChangedByFilter, filter: " + filter + ", unreadCount: " + unreadCount);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onUnreadCountChangedByFilter(filter, unreadCount);
            }
        });
    }

    /**
     * conversationId is not checked, so a null or empty id is still delivered.
     */
    public static void notifyConversationReadTimeUpdated(String conversationId, long readTime) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        Logger.info("V2NIMConversationNotificationCenter", "onConversationReadTimeUpdated, conversationId: " + conversationId + ", readTime: " + readTime);
        TaskDispatcher.dispatch(() -> {
            for (V2NIMConversationListener listener : listeners) {
                listener.onConversationReadTimeUpdated(conversationId, readTime);
            }
        });
    }

}
