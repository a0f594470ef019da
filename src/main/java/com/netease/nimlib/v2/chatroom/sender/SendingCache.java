/*
 * Keeps per-room state for chatroom message sending and delivers received messages to
 * ChatroomNotificationCenter with throttling. Three lookups sit side by side: a FIFO of at most
 * 500 pending message client IDs, an LruCache of size 100 holding recently sent IDs, and a map of
 * antispam results keyed by message client ID. notifyMessages caches batches on a per-room handler
 * thread. A batch is flushed at once only if 300 ms have passed since the last flush; otherwise a
 * single delayed flush collects everything that arrives in between.
 */
package com.netease.nimlib.v2.chatroom.sender;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.util.LruCache;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.v2.chatroom.notification.ChatroomNotificationCenter;
import com.netease.nimlib.v2.message.result.impl.AntispamResultImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SendingCache {
    /**
     * A plain HashMap: putting an ID that is already present replaces the earlier result, and
     * removePendingResult hands a result back once and then forgets it.
     */
    private final Map<String, AntispamResultImpl> pendingResults = new HashMap<>();
    private LruCache<String> recentMessageIds = new LruCache<>(100);
    private Handler notifyHandler;
    /**
     * Capped at 500 entries by dropping the oldest ID before adding when the queue is full; with
     * 500 IDs queued, adding one more polls the head, so an old ID can stop matching
     * containsSendingId.
     */
    private Queue<String> pendingIds = new ConcurrentLinkedQueue<>();
    private int roomId;
    private List<V2NIMChatroomMessage> cacheMessages = Collections.synchronizedList(new ArrayList<V2NIMChatroomMessage>());
    /**
     * Starts at 0, so the first batch flushes immediately; clearMessages resets it to 0 for the
     * same effect.
     */
    private long lastNotifyTime = 0;
    /**
     * True while notifyRunnable is scheduled; it stops notifyMessages from posting a second
     * delayed flush.
     */
    private boolean hasPostDelay = false;

    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("V2ChatroomMessageSendingCache", "notifyRunnable run");
            getNotifyHandler().removeCallbacks(notifyRunnable);
            flushMessages();
            // Cleared after the flush, so the next batch that arrives within 300 ms can schedule a
            // new delayed flush.
            hasPostDelay = false;
        }
    };

    public SendingCache(int roomId) {
        this.roomId = roomId;
    }

    public void addSendingIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Unlike addSendingId, entries here are not checked for empty text; each one goes through
        // the same 500-entry cap.
        for (String id : ids) {
            if (pendingIds.size() >= 500) {
                pendingIds.poll();
            }
            pendingIds.add(id);
        }
    }

    public void addSendingId(String messageClientId) {
        if (TextUtils.isEmpty(messageClientId)) {
            return;
        }
        if (pendingIds.size() >= 500) {
            pendingIds.poll();
        }
        pendingIds.add(messageClientId);
    }

    public boolean containsSendingId(String messageClientId) {
        return pendingIds.contains(messageClientId);
    }

    private void clearSendingIds() {
        pendingIds.clear();
    }

    private void clearMessages() {
        Logger.d("V2ChatroomMessageSendingCache", "clearMessages start");
        if (notifyHandler != null) {
            // Removing all callbacks and messages cancels both the delayed notifyRunnable and any
            // notifyMessages tasks that have not run yet, so those batches are never delivered.
            notifyHandler.removeCallbacksAndMessages(null);
            releaseNotifyHandler();
        }
        cacheMessages.clear();
        lastNotifyTime = 0;
        hasPostDelay = false;
        Logger.d("V2ChatroomMessageSendingCache", "clearMessages end");
    }

    public void notifyMessages(List<V2NIMChatroomMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            Logger.f("V2ChatroomMessageSendingCache", "notifyChatRoomMessages messages is empty");
            return;
        }
        Logger.d("V2ChatroomMessageSendingCache", "notifyChatRoomMessages message.size = " + messages.size());
        // The rest runs on the room's handler thread, and the caller's list is read when this task
        // runs, not at call time.
        getNotifyHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("V2ChatroomMessageSendingCache", "notifyChatRoomMessages cache message");
                    cacheMessages.addAll(messages);
                } catch (ConcurrentModificationException e) {
                    Logger.f("ChatRoomMessageManager", "notify chat room messages error: " + e.getMessage());
                    return ;
                }

                // minimum interval in milliseconds between two notifications
                final long FREQUENCY = 300L;
                // Example: the last flush was at 1000 ms and a batch is handled at 1100 ms. Since
                // 100 is less than 300, a flush is scheduled for about 1400 ms, and a batch at
                // 1200 ms only adds to the cache.
                if (Clock.now() - lastNotifyTime >= FREQUENCY) {
                    Logger.d("V2ChatroomMessageSendingCache", "notifyChatRoomMessages >= FREQUENCY");
                    flushMessages();
                } else {
                    Logger.d("V2ChatroomMessageSendingCache", "notifyChatRoomMessages hasPostDelay = " + hasPostDelay);
                    if (!hasPostDelay) {
                        getNotifyHandler().postDelayed(notifyRunnable, FREQUENCY);
                        hasPostDelay = true;
                    }
                }
            }
        });
    }

    private void flushMessages() {
        if (cacheMessages.isEmpty()) {
            return;
        }
        // Copies and then clears, so the notification center gets a stable snapshot and later
        // batches start a fresh cache; lastNotifyTime moves only when something was delivered.
        List<V2NIMChatroomMessage> pending = new ArrayList<>(cacheMessages.size());
        pending.addAll(cacheMessages);
        cacheMessages.clear();
        ChatroomNotificationCenter.notifyReceiveMessages(roomId, pending);
        lastNotifyTime = Clock.now();
    }

    private synchronized Handler getNotifyHandler() {
        Logger.d("V2ChatroomMessageSendingCache", "notifyThread start,notifyHandler = " + notifyHandler);
        if (notifyHandler == null) {
            // The handler is keyed by room ID, and releaseNotifyHandler releases it under the same
            // name.
            notifyHandler = HandlerFactory.getInstance().obtainHandler("RoomMessage_" + roomId);
        }
        Logger.d("V2ChatroomMessageSendingCache", "notifyThread end");
        return notifyHandler;
    }

    private synchronized void releaseNotifyHandler() {
        Logger.d("V2ChatroomMessageSendingCache", "clearThread start");
        HandlerFactory.getInstance().releaseHandler("RoomMessage_" + roomId);
        notifyHandler = null;
        Logger.d("V2ChatroomMessageSendingCache", "clearThread end");
    }

    public void recordSentMessage(V2NIMChatroomMessage message) {
        if (message == null) {
            return;
        }
        // Only the message client ID is kept, so isRecentMessage matches any message object that
        // carries the same ID.
        recentMessageIds.put(message.getMessageClientId());
    }

    public boolean isRecentMessage(V2NIMChatroomMessage message) {
        if (message == null) {
            return false;
        }
        return recentMessageIds.contains(message.getMessageClientId());
    }

    public void putPendingResult(V2NIMChatroomMessage message, AntispamResultImpl result) {
        if (message == null || result == null) {
            return;
        }
        pendingResults.put(message.getMessageClientId(), result);
    }

    public AntispamResultImpl removePendingResult(V2NIMChatroomMessage message) {
        if (message == null) {
            return null;
        }
        return pendingResults.remove(message.getMessageClientId());
    }

    /**
     * Clears pending IDs and cached messages, and releases the handler; recent IDs and pending
     * antispam results are left untouched.
     */
    public synchronized void reset() {
        clearSendingIds();
        clearMessages();
    }
}
