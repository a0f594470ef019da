/*
 * Routes chatroom events to listeners registered per integer client id, kept in two static maps.
 * One map holds client listeners for status, enter, exit and kick; the other holds chatroom
 * listeners for messages, members, bans, info, revokes and tags. Each notify method drops invalid
 * input with a warning and looks up that client's set, dropping the event if no listener was ever
 * registered. It then posts a runnable to the shared handler, which calls every listener in the
 * set. Delivery is asynchronous, so a notify call returns before any listener runs.
 * ChatroomQueueNotificationCenter posts through the same handler.
 */
package com.netease.nimlib.v2.chatroom.notification;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.invocation.Invocation;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClientListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomKickedInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ChatroomNotificationCenter {

    /**
     * Client id to chatroom listeners; a set is created on first registration and is removed only
     * by removeListeners.
     */
    private static final SparseArray<CopyOnWriteArraySet<V2NIMChatroomListener>> listeners = new SparseArray<>();
    /**
     * Client id to client listeners for connection-level events, kept apart from the chatroom
     * listeners above.
     */
    private static final SparseArray<CopyOnWriteArraySet<V2NIMChatroomClientListener>> clientListeners = new SparseArray<>();
    /**
     * One handler is created when the class is loaded and serves every client id. A notify call
     * queues its runnable here behind any events posted earlier.
     */
    private static Handler handler = HandlerFactory.create(SdkConfig.getContext());

    /**
     * Creates the client's set lazily. It returns false when the same listener is already
     * registered, because the set ignores duplicates.
     */
    public static boolean registerClientListener(int clientId, V2NIMChatroomClientListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomClientListener> set = clientListeners.get(clientId);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            clientListeners.put(clientId, set);
        }
        return set.add(listener);
    }

    /**
     * Returns true when the client has no set at all, but false when a set exists and does not
     * contain the listener.
     */
    public static boolean unregisterClientListener(int clientId, V2NIMChatroomClientListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomClientListener> set = clientListeners.get(clientId);
        if (set == null) {
            return true;
        }
        return set.remove(listener);
    }

    public static boolean registerListener(int clientId, V2NIMChatroomListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            listeners.put(clientId, set);
        }
        return set.add(listener);
    }

    public static boolean unregisterListener(int clientId, V2NIMChatroomListener listener) {
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            return true;
        }
        return set.remove(listener);
    }

    /**
     * Drops the whole set. A runnable already posted still holds its own reference to the set and
     * delivers to it.
     */
    public static void removeClientListeners(int clientId) {
        clientListeners.remove(clientId);
    }

    public static void removeListeners(int clientId) {
        listeners.remove(clientId);
    }

    /**
     * Either status or error may be null on its own; only the case where both are null is dropped.
     */
    public static void notifyChatroomStatus(int clientId, V2NIMChatroomStatus status, V2NIMError error) {
        if (status == null && error == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomStatus, status and error is null");
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomStatus, status: " + status + ", error: " + error);
        CopyOnWriteArraySet<V2NIMChatroomClientListener> set = clientListeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomStatus, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomStatus, error: " + error);
        // The lambda captures the set, not a copy, so listeners added or removed before the
        // handler runs it are reflected. A CopyOnWriteArraySet iterator works on a snapshot, so a
        // listener may unregister itself inside its callback without breaking the loop.
        postToMainThread(() -> {
            for (V2NIMChatroomClientListener listener : set) {
                listener.onChatroomStatus(status, error);
            }
        });
    }

    /**
     * Carries no payload, so the only check is whether the client has listeners.
     */
    public static void notifyChatroomEntered(int clientId) {
        CopyOnWriteArraySet<V2NIMChatroomClientListener> set = clientListeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomEntered, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomEntered");
        postToMainThread(() -> {
            for (V2NIMChatroomClientListener listener : set) {
                listener.onChatroomEntered();
            }
        });
    }

    /**
     * An exit without an error object is dropped, so callers must pass an error even for a normal
     * exit.
     */
    public static void notifyChatroomExited(int clientId, V2NIMError error) {
        if (error == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomExited, error is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomClientListener> set = clientListeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomExited, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomExited, error: " + error);
        postToMainThread(() -> {
            for (V2NIMChatroomClientListener listener : set) {
                listener.onChatroomExited(error);
            }
        });
    }

    public static void notifyChatroomKicked(int clientId, V2NIMChatroomKickedInfo kickedInfo) {
        if (kickedInfo == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomKicked, kickedInfo is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomClientListener> set = clientListeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomKicked, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomKicked, kickedInfo: " + kickedInfo);
        postToMainThread(() -> {
            for (V2NIMChatroomClientListener listener : set) {
                listener.onChatroomKicked(kickedInfo);
            }
        });
    }

    /**
     * Both a null list and an empty list are dropped. The same list instance is handed to every
     * listener, so a change one listener makes is visible to the next.
     */
    public static void notifyReceiveMessages(int clientId, List<V2NIMChatroomMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onReceiveMessages, messages is empty");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onReceiveMessages, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onReceiveMessages, messages.size: " + messages.size());
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onReceiveMessages(messages);
            }
        });
    }

    /**
     * A null message is logged at error level with every argument, unlike the warnings elsewhere.
     */
    public static void notifySendMessage(int clientId, V2NIMChatroomMessage msg, V2NIMMessageSendingState sendingState, V2NIMMessageAttachmentUploadState attachmentUploadState) {
        if (msg == null) {
            Logger.error("V2NIMChatroomNotificationCenter", String.format("onSendMessageV2 %s %s %s %s", clientId, msg, sendingState, attachmentUploadState));
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onSendMessageV2, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        // The two state arguments appear only in these trace lines. Listeners receive just the
        // message and must read its states from the message itself.
        Logger.trace(String.format("************ onSendMessageV2 message: %s %s %s %s", msg.getSendingState(), msg.getAttachmentUploadState(), clientId, msg));
        Logger.trace(String.format("************ onSendMessageV2 reason sendingState: %s", sendingState));
        Logger.trace(String.format("************ onSendMessageV2 reason uploadState: %s", attachmentUploadState));
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onSendMessage(msg);
            }
        });
    }

    public static void notifyChatroomMemberEnter(int clientId, V2NIMChatroomMember member) {
        if (member == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberEnter, member is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberEnter, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomMemberEnter, member: " + member);
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onChatroomMemberEnter(member);
            }
        });
    }

    /**
     * Both null and empty account ids are rejected.
     */
    public static void notifyChatroomMemberExit(int clientId, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberExit, accountId is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberExit, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomMemberExit, accountId: " + accountId);
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onChatroomMemberExit(accountId);
            }
        });
    }

    /**
     * Both the previous role and the member are required; either one missing drops the event.
     */
    public static void notifyChatroomMemberRoleUpdated(int clientId, V2NIMChatroomMemberRole previousRole, V2NIMChatroomMember member) {
        if (previousRole == null || member == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberRoleUpdated, member is null or previousRole is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberRoleUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomMemberRoleUpdated");
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onChatroomMemberRoleUpdated(previousRole, member);
            }
        });
    }

    public static void notifyChatroomMemberInfoUpdated(int clientId, V2NIMChatroomMember member) {
        if (member == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberInfoUpdated, member is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomMemberInfoUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomMemberInfoUpdated");
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onChatroomMemberInfoUpdated(member);
            }
        });
    }

    /**
     * A boolean cannot be null, so this event is always delivered when the client has listeners.
     */
    public static void notifySelfChatBannedUpdated(int clientId, boolean isChatBanned) {
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onSelfChatBannedUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onSelfChatBannedUpdated");
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onSelfChatBannedUpdated(isChatBanned);
            }
        });
    }

    /**
     * The duration is passed through unchanged, with no range or unit check here.
     */
    public static void notifySelfTempChatBannedUpdated(int clientId, boolean isTempChatBanned, long tempChatBannedDuration) {
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onSelfTempChatBannedUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onSelfTempChatBannedUpdated");
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onSelfTempChatBannedUpdated(isTempChatBanned, tempChatBannedDuration);
            }
        });
    }

    public static void notifyChatroomInfoUpdated(int clientId, V2NIMChatroomInfo chatroom) {
        if (chatroom == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomInfoUpdated, chatroom is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomInfoUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomInfoUpdated");
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onChatroomInfoUpdated(chatroom);
            }
        });
    }

    /**
     * Room-wide ban state, delivered to the same chatroom listener set as the self-ban events
     * above.
     */
    public static void notifyChatroomChatBannedUpdated(int clientId, boolean isChatBanned) {
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomChatBannedUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomChatBannedUpdated");
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onChatroomChatBannedUpdated(isChatBanned);
            }
        });
    }

    /**
     * An empty message client id is dropped; the timestamp is not checked.
     */
    public static void notifyMessageRevokedNotification(int clientId, String messageClientId, long timestamp) {
        if (TextUtils.isEmpty(messageClientId)) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onMessageRevokeNotification, messageClientId is empty");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onMessageRevokeNotification, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onMessageRevokeNotification");
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onMessageRevokedNotification(messageClientId, timestamp);
            }
        });
    }

    /**
     * Only null is rejected, so an empty list still reaches listeners. This differs from
     * notifyReceiveMessages, which drops empty lists.
     */
    public static void notifyChatroomTagsUpdated(int clientId, List<String> tags) {
        if (tags == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomTagsUpdated, tags is null");
            return;
        }
        CopyOnWriteArraySet<V2NIMChatroomListener> set = listeners.get(clientId);
        if (set == null) {
            Logger.warn("V2NIMChatroomNotificationCenter", "onChatroomTagsUpdated, listeners is null,chatroomClientId = " + clientId);
            return;
        }
        Logger.debug("V2NIMChatroomNotificationCenter", "onChatroomTagsUpdated");
        postToMainThread(() -> {
            for (V2NIMChatroomListener listener : set) {
                listener.onChatroomTagsUpdated(tags);
            }
        });
    }

    /**
     * Despite the name, this runs on whatever thread the handler was created for. It only queues
     * the runnable, so exceptions thrown by listeners surface on that handler's thread, not in the
     * caller.
     */
    public static void postToMainThread(final Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Prefers the invocation's own handler and falls back to the shared one when either the
     * invocation or its handler is null. A runnable is therefore always posted somewhere.
     */
    public static void postToHandler(Runnable runnable, Invocation connection) {
        Handler h = connection == null ? null : connection.getHandler();
        if (h == null) {
            h = handler;
        }
        h.post(runnable);
    }
}
