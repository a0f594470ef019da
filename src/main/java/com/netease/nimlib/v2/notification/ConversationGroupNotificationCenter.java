/*
 * Delivers conversation-group events to the registered V2NIMConversationGroupListener set. Each
 * notify method returns early unless the SDK is initialized with V2 enabled, logs the event, and
 * only then checks its arguments. A null group, an empty group id or an empty conversation list
 * ends the call without dispatching. When the arguments pass, a loop over the shared static
 * copy-on-write set is handed to TaskDispatcher.dispatch.
 */
package com.netease.nimlib.v2.notification;

import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.transaction.TaskDispatcher;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * v2会话分组通知
 */
public class ConversationGroupNotificationCenter {
    /**
     * Static and shared by all callers. Because the set is copy-on-write, adding a listener twice
     * has no effect and each delivery loop iterates a snapshot.
     */
    private static final Set<V2NIMConversationGroupListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMConversationGroupListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMConversationGroupListener listener) {
        return listeners.remove(listener);
    }

    /**
     * 会话分组创建回调
     *
     * @param group 分组信息
     */
    public static void notifyGroupCreated(final V2NIMConversationGroup group) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {

            return;
        }
        // The log line is written before the null check, so a null group still appears in the log
        // but triggers no callback.
        Logger.info("V2NIMConversationGroupNotificationCenter", "onConversationGroupCreated, conversationGroup: " + group);
        if (group != null) {
            TaskDispatcher.dispatch(() -> {
                for (V2NIMConversationGroupListener listener : listeners) {
                    listener.onConversationGroupCreated(group);
                }
            });
        }
    }

    /**
     * 会话分组删除回调
     *
     * @param groupId 分组ID
     */
    public static void notifyGroupDeleted(final String groupId) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {

            return;
        }
        Logger.info("V2NIMConversationGroupNotificationCenter", "onConversationGroupDeleted, groupId: " + groupId);
        // TextUtils.isEmpty treats both null and "" as empty, so neither kind of id reaches
        // listeners.
        if (!TextUtils.isEmpty(groupId)) {
            TaskDispatcher.dispatch(() -> {
                for (V2NIMConversationGroupListener listener : listeners) {
                    listener.onConversationGroupDeleted(groupId);
                }
            });
        }
    }

    /**
     * 会话分组编辑回调
     *
     * @param group 分组信息
     */
    public static void notifyGroupChanged(final V2NIMConversationGroup group) {
        // Group edits follow the same path as creation: the event is logged first, then delivered
        // only for a non-null group.
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {

            return;
        }
        Logger.info("V2NIMConversationGroupNotificationCenter", "onConversationGroupChanged, group: " + group);
        if (group != null) {
            TaskDispatcher.dispatch(() -> {
                for (V2NIMConversationGroupListener listener : listeners) {
                    listener.onConversationGroupChanged(group);
                }
            });
        }
    }

    /**
     * 会话添加至分组回调
     *
     * @param groupId       分组ID
     * @param conversations 添加至分组的会话列表
     */
    public static void notifyConversationsAddedToGroup(final String groupId, final List<V2NIMConversation> conversations) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {

            return;
        }
        Logger.info("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup start");
        // The size is printed as null when the list itself is null, which avoids a
        // NullPointerException while logging.
        Logger.info("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup, groupId: " + groupId + ", conversations.size: " + (conversations != null ? conversations.size() : null));
        // Both arguments must be present. A valid group id with an empty list, or a list with an
        // empty id, is logged above but never dispatched, and the end marker is skipped too.
        if (!TextUtils.isEmpty(groupId) && CollectionUtils.isNotEmpty(conversations)) {
            for (V2NIMConversation conversation : conversations) {
                // Per-conversation detail is debug-level only, while the surrounding start and end
                // markers are info.
                Logger.debug("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup, conversation = " + conversation);
            }
            Logger.info("V2NIMConversationGroupNotificationCenter", "onConversationsAddedToGroup end");
            TaskDispatcher.dispatch(() -> {
                for (V2NIMConversationGroupListener listener : listeners) {
                    listener.onConversationsAddedToGroup(groupId, conversations);
                }
            });
        }
    }

    /**
     * 会话移除分组回调
     *
     * @param groupId         分组ID
     * @param conversationIds 被移除的会话ID列表
     */
    public static void notifyConversationsRemovedFromGroup(final String groupId, final List<String> conversationIds) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {

            return;
        }
        Logger.info("V2NIMConversationGroupNotificationCenter", "onConversationsRemovedFromGroup, groupId: " + groupId + ", conversationIds: " + conversationIds);
        // Same two-part guard as the add path, checking the id list instead of conversation
        // objects.
        if (!TextUtils.isEmpty(groupId) && !CollectionUtils.isEmpty(conversationIds)) {
            TaskDispatcher.dispatch(() -> {
                for (V2NIMConversationGroupListener listener : listeners) {
                    // Both arguments are passed as the same instances to every listener.
                    listener.onConversationsRemovedFromGroup(groupId, conversationIds);
                }
            });
        }
    }

}
