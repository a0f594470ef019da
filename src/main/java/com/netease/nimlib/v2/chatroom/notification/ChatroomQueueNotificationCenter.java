/*
 * Delivers chatroom queue events (offer, poll, drop, partial clear, batch update, batch offer) to
 * listeners registered per integer client id. Listener sets live in their own static map, and
 * registration follows the same lazy-create rules as ChatroomNotificationCenter. Each notify
 * method checks its payload and looks up the client's set. It then posts the loop through
 * ChatroomNotificationCenter.postToMainThread, so queue events share one handler and one posting
 * order with the other chatroom events. An event for a client that never registered is logged and
 * dropped.
 */
package com.netease.nimlib.v2.chatroom.notification;

import android.util.SparseArray;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueListener;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ChatroomQueueNotificationCenter {

    /**
     * Separate from the chatroom and client listener maps, so removing those sets for a client
     * leaves its queue listeners in place.
     */
    private static final SparseArray<CopyOnWriteArraySet<V2NIMChatroomQueueListener>> queueListeners = new SparseArray<>();

    /**
     * Creates the set on first use. It returns false when the listener is already present.
     */
    public static boolean registerQueueListener(int clientId, V2NIMChatroomQueueListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> set = queueListeners.get(clientId);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            queueListeners.put(clientId, set);
        }
        return set.add(listener);
    }

    /**
     * Returns true when the client has no set, and false when a set exists but lacks the listener.
     */
    public static boolean unregisterQueueListener(int clientId, V2NIMChatroomQueueListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> set = queueListeners.get(clientId);
        if (set == null) {
            return true;
        }
        return set.remove(listener);
    }

    /**
     * A null element is dropped before the lookup, so no warning about missing listeners is logged
     * for it.
     */
    public static void notifyChatroomQueueOffered(int clientId, V2NIMChatroomQueueElement element) {
        if (element == null) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueOffered, element is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> set = queueListeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueOffered, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueOffered, element: " + element);
        // The captured set is iterated when the handler runs the runnable, so listeners registered
        // after this call but before that moment still receive the element.
        ChatroomNotificationCenter.postToMainThread(() -> {
            for (V2NIMChatroomQueueListener listener : set) {
                listener.onChatroomQueueOffered(element);
            }
        });
    }

    /**
     * Same checks and delivery as an offer; only the callback differs.
     */
    public static void notifyChatroomQueuePolled(int clientId, V2NIMChatroomQueueElement element) {
        if (element == null) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePolled, element is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> set = queueListeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePolled, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePolled, element: " + element);
        ChatroomNotificationCenter.postToMainThread(() -> {
            for (V2NIMChatroomQueueListener listener : set) {
                listener.onChatroomQueuePolled(element);
            }
        });
    }

    /**
     * Has no payload, so only the listener lookup can stop delivery.
     */
    public static void notifyChatroomQueueDropped(int clientId) {
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> set = queueListeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueDropped, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueDropped");
        ChatroomNotificationCenter.postToMainThread(() -> {
            for (V2NIMChatroomQueueListener listener : set) {
                listener.onChatroomQueueDropped();
            }
        });
    }

    /**
     * A null or empty list is dropped, so listeners never see a partial clear with no elements.
     */
    public static void notifyChatroomQueuePartCleared(int clientId, List<V2NIMChatroomQueueElement> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePartCleared, elements is empty");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> set = queueListeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePartCleared, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomQueueNotificationCenter", "onChatroomQueuePartCleared, elements.size: " + elements.size());
        ChatroomNotificationCenter.postToMainThread(() -> {
            for (V2NIMChatroomQueueListener listener : set) {
                // Every listener receives the same list instance, so a change made by one is seen
                // by those after it.
                listener.onChatroomQueuePartCleared(elements);
            }
        });
    }

    /**
     * Drops null or empty lists like the other batch events; the size is logged only after the
     * listener lookup succeeds.
     */
    public static void notifyChatroomQueueBatchUpdated(int clientId, List<V2NIMChatroomQueueElement> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchUpdated, elements is empty");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> set = queueListeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchUpdated, elements.size: " + elements.size());
        ChatroomNotificationCenter.postToMainThread(() -> {
            for (V2NIMChatroomQueueListener listener : set) {
                listener.onChatroomQueueBatchUpdated(elements);
            }
        });
    }

    /**
     * A batch offer is a single callback with the whole list, not one onChatroomQueueOffered call
     * per element.
     */
    public static void notifyChatroomQueueBatchOffered(int clientId, List<V2NIMChatroomQueueElement> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchOffered, elements is empty");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomQueueListener> set = queueListeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchOffered, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomQueueNotificationCenter", "onChatroomQueueBatchOffered, elements.size: " + elements.size());
        ChatroomNotificationCenter.postToMainThread(() -> {
            for (V2NIMChatroomQueueListener listener : set) {
                listener.onChatroomQueueBatchOffered(elements);
            }
        });
    }
}
