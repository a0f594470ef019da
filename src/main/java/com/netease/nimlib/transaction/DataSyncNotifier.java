/*
 * Sends data-change events to three kinds of receiver. Legacy observers get events named
 * "Interface/method" through the null-and-empty guard in dispatch and then
 * TaskDispatcher.dispatch. V2 listeners, held in three copy-on-write sets, get calls queued on the
 * main thread by notifyListeners. Sync-state and login-client changes are handed to LoginNotifier.
 * Several methods feed both the legacy and the V2 paths from one input, converting legacy messages
 * or friends to their V2 form first.
 */
package com.netease.nimlib.transaction;

import com.netease.nimlib.friend.FriendInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.notify.LoginNotifier;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.sdk.v2.message.V2NIMClearHistoryNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.team.TeamMsgAckManager;
import com.netease.nimlib.v2.auth.api.LoginClientChangedEvent;
import com.netease.nimlib.v2.message.converter.MessageConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 数据变化的通知中心。
 * <p>
 * 旧版数据（会话、群、超大群、好友、事件订阅等）按观察者事件名经 {@link TaskDispatcher#dispatch(String, Object)}
 * 交给 XxxServiceObserver 的观察者，数据原样转交；超大群的观察者接口名由调用方传入（如
 * SuperTeamServiceObserver.observerName）。V2 消息、用户资料与好友的变化交给经服务注册的监听；
 * 数据同步与多端登录的变化交给 {@link LoginNotifier}。监听都在主线程回调。
 */
public class DataSyncNotifier {

    private static final String TAG = "DataSyncNotifier";

    private static final String MSG_OBSERVER = "MsgServiceObserver";

    private static final String TEAM_OBSERVER = "TeamServiceObserver";

    /**
     * Copy-on-write sets: adding the same listener twice keeps one entry, and the main-thread
     * loops can iterate while other threads add or remove listeners.
     */
    private static final CopyOnWriteArraySet<V2NIMMessageListener> messageListeners = new CopyOnWriteArraySet<>();

    private static final CopyOnWriteArraySet<V2NIMUserListener> userListeners = new CopyOnWriteArraySet<>();

    private static final CopyOnWriteArraySet<V2NIMFriendListener> friendListeners = new CopyOnWriteArraySet<>();

    // ---- V2 监听 ----

    public static void addListener(V2NIMMessageListener listener) {
        // Null is skipped, so the notify loops never call a method on a null listener.
        if (listener != null) {
            messageListeners.add(listener);
        }
    }

    public static void removeListener(V2NIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public static void addListener(V2NIMUserListener listener) {
        if (listener != null) {
            userListeners.add(listener);
        }
    }

    public static void removeListener(V2NIMUserListener listener) {
        userListeners.remove(listener);
    }

    public static void addListener(V2NIMFriendListener listener) {
        if (listener != null) {
            friendListeners.add(listener);
        }
    }

    public static void removeListener(V2NIMFriendListener listener) {
        friendListeners.remove(listener);
    }

    /**
     * 用户资料变化，在主线程通知 V2 用户监听
     */
    public static void notifyUserProfileChanged(final List<V2NIMUser> users) {
        // Returns early when there is nothing to send or no one to receive it, so no main-thread
        // task is queued.
        if (users == null || users.isEmpty() || userListeners.isEmpty()) {
            return;
        }
        notifyListeners(userListeners, listener -> listener.onUserProfileChanged(users));
    }

    /**
     * 黑名单中加入了该用户（本地没有其资料时只有账号），在主线程通知 V2 用户监听
     */
    public static void notifyBlockListAdded(final V2NIMUser user) {
        // There is no null check here, so a null user reaches the listeners as it is.
        notifyListeners(userListeners, listener -> listener.onBlockListAdded(user));
    }

    public static void notifyBlockListRemoved(final String accountId) {
        notifyListeners(userListeners, listener -> listener.onBlockListRemoved(accountId));
    }

    /**
     * 收到的消息（已存入本地），在主线程通知 V2 消息监听
     */
    public static void notifyReceiveMessages(List<IMMessageImpl> messages) {
        // Conversion runs on the calling thread before posting; elements that are neither
        // IMMessageImpl nor V2NIMMessage are dropped, and if none remain nothing is queued.
        final List<V2NIMMessage> v2Messages = toV2Messages(messages);
        if (v2Messages.isEmpty()) {
            return;
        }
        notifyListeners(messageListeners, listener -> listener.onReceiveMessages(v2Messages));
    }

    /**
     * 本端发送的消息状态变化；状态已写入消息，这里只通知
     */
    public static void notifyMessageState(final V2NIMMessage message, V2NIMMessageSendingState sendingState, V2NIMMessageAttachmentUploadState uploadState) {
        // The log line comes before the null check, so a null message still logs, with "null" as
        // its id.
        Logger.d(TAG, "onSendMessage " + (message == null ? null : message.getMessageClientId()) + " " + sendingState + " " + uploadState);
        if (message == null) {
            return;
        }
        // The two state arguments are only logged; listeners read the state from the message
        // itself.
        notifyListeners(messageListeners, listener -> listener.onSendMessage(message));
    }

    public static void notifyMessagesDeleted(final List<V2NIMMessageDeletedNotification> notifications) {
        // The same guard appears in the revoke and clear-history notifiers: null or empty lists
        // never reach listeners.
        if (notifications == null || notifications.isEmpty()) {
            return;
        }
        notifyListeners(messageListeners, listener -> listener.onMessageDeletedNotifications(notifications));
    }

    public static void notifyMessagesRevoked(final List<V2NIMMessageRevokeNotification> notifications) {
        if (notifications == null || notifications.isEmpty()) {
            return;
        }
        notifyListeners(messageListeners, listener -> listener.onMessageRevokeNotifications(notifications));
    }

    public static void notifyClearHistory(final List<V2NIMClearHistoryNotification> notifications) {
        if (notifications == null || notifications.isEmpty()) {
            return;
        }
        notifyListeners(messageListeners, listener -> listener.onClearHistoryNotifications(notifications));
    }

    // ---- 登录过程 ----

    public static void notifySyncState(V2NIMDataSyncType type, V2NIMDataSyncState state, V2NIMError error) {
        LoginNotifier.notifyDataSync(type, state, error);
    }

    /**
     * 多端登录变化
     */
    public static void post(LoginClientChangedEvent event) {
        // event must be non-null; its client change and its list of other clients are forwarded
        // unchanged.
        LoginNotifier.notifyLoginClientChanged(event.getClientChange(), event.getOtherClients());
    }

    // ---- 旧版观察者：消息与会话 ----

    /**
     * 消息被修改：旧版观察者收到原消息，V2 消息监听收到转换后的消息
     */
    public static void notifyMessagesUpdated(List<?> messages) {
        // The legacy event gets the raw list whatever its element types, while V2 listeners get
        // only the convertible messages, so a list with no messages reaches observers but no V2
        // listener.
        dispatch(MSG_OBSERVER + "/observeModifyMessage", messages);
        final List<V2NIMMessage> v2Messages = toV2Messages(messages);
        if (v2Messages.isEmpty()) {
            return;
        }
        notifyListeners(messageListeners, listener -> listener.onReceiveMessagesModified(v2Messages));
    }

    /**
     * 群消息已读回执：已读数与未读数记入 {@link TeamMsgAckManager}（消息存库时带上），再通知观察者
     *
     * @param fromSync 是否来自登录同步（日志用）
     */
    public static void notifyTeamReceipts(List<?> receipts, boolean fromSync) {
        Logger.d(TAG, "team receipts, fromSync = " + fromSync);
        // A null list is treated as empty; elements that are not TeamMessageReceipt are skipped
        // here but are still dispatched as part of the list.
        for (Object receipt : receipts != null ? receipts : Collections.emptyList()) {
            if (receipt instanceof TeamMessageReceipt) {
                TeamMessageReceipt item = (TeamMessageReceipt) receipt;
                // The counts are recorded on the calling thread before the event is queued, so the
                // manager already holds them when observers run on the main thread.
                TeamMsgAckManager.getInstance().update(item.getMsgId(), item.getAckCount(), item.getUnAckCount());
            }
        }
        dispatch(MSG_OBSERVER + "/observeTeamMessageReceipt", receipts);
    }

    public static void notifyRecentContact(Object recentContact) {
        // The single contact is wrapped in a one-element list; null becomes an empty list, which
        // dispatch drops.
        dispatch(MSG_OBSERVER + "/observeRecentContact", singleton(recentContact));
    }

    /**
     * 同 {@link #notifyRecentContact(Object)}
     */
    public static void notifyRecent(Object recentContact) {
        notifyRecentContact(recentContact);
    }

    /**
     * 同 {@link #notifyRecentContact(Object)}
     */
    public static void notifySessionChanged(Object recentContact) {
        notifyRecentContact(recentContact);
    }

    public static void notifyRecentContactDeleted(Object recentContact) {
        // Unlike notifyRecentContact, the object is dispatched without being wrapped in a list.
        dispatch(MSG_OBSERVER + "/observeRecentContactDeleted", recentContact);
    }

    // ---- 旧版观察者：群 ----

    public static void notifyTeamsUpdated(List<?> teams) {
        dispatch(TEAM_OBSERVER + "/observeTeamUpdate", teams);
    }

    public static void notifyTeamUpdated(Object team) {
        // Wrapped the same way as notifyRecentContact, so a null team sends nothing.
        notifyTeamsUpdated(singleton(team));
    }

    public static void notifyTeamMembersUpdated(List<?> members) {
        dispatch(TEAM_OBSERVER + "/observeMemberUpdate", members);
    }

    public static void notifyTeamMemberUpdated(Object member) {
        notifyTeamMembersUpdated(singleton(member));
    }

    public static void notifyTeamMembersRemoved(List<?> members) {
        dispatch(TEAM_OBSERVER + "/observeMemberRemove", members);
    }

    // ---- 旧版观察者：超大群，observerName 为观察者接口名 ----

    public static void notifySuperTeamsUpdated(List<?> teams, String observerName) {
        // The event name is built from the caller's name; for example "SuperTeamServiceObserver"
        // gives "SuperTeamServiceObserver/observeTeamUpdate". The super team methods use the same
        // suffixes as the regular team ones.
        dispatch(observerName + "/observeTeamUpdate", teams);
    }

    public static void notifySuperTeamUpdated(Object team, String observerName) {
        notifySuperTeamsUpdated(singleton(team), observerName);
    }

    /**
     * 同 {@link #notifySuperTeamUpdated(Object, String)}
     */
    public static void notifySuperTeamUpdate(Object team, String observerName) {
        notifySuperTeamUpdated(team, observerName);
    }

    public static void notifySuperTeamMembersUpdated(List<?> members, String observerName) {
        dispatch(observerName + "/observeMemberUpdate", members);
    }

    public static void notifySuperTeamMemberUpdated(Object member, String observerName) {
        notifySuperTeamMembersUpdated(singleton(member), observerName);
    }

    /**
     * 同 {@link #notifySuperTeamMembersUpdated(List, String)}
     */
    public static void notifySuperTeamMemberUpdate(List<?> members, String observerName) {
        notifySuperTeamMembersUpdated(members, observerName);
    }

    public static void notifySuperTeamMembersRemoved(List<?> members, String observerName) {
        dispatch(observerName + "/observeMemberRemove", members);
    }

    /**
     * 同 {@link #notifySuperTeamMembersRemoved(List, String)}
     */
    public static void notifySuperTeamMemberRemove(List<?> members, String observerName) {
        notifySuperTeamMembersRemoved(members, observerName);
    }

    // ---- 旧版观察者：好友与事件订阅 ----

    /**
     * 好友变化：旧版观察者收到通知本身，V2 好友监听收到新增或更新的好友（信息变化）与删除的好友
     */
    public static void notifyFriendChanged(Object friendChangedNotify) {
        // Legacy observers get the object whatever its type; V2 listeners are called only when it
        // is a FriendChangedNotify.
        dispatch("FriendServiceObserver/observeFriendChangedNotify", friendChangedNotify);
        if (friendChangedNotify instanceof FriendChangedNotify) {
            for (Friend friend : ((FriendChangedNotify) friendChangedNotify).getAddedOrUpdatedFriends()) {
                // Only FriendInfo can be converted, so other Friend implementations reach no V2
                // listener; each converted friend gets its own main-thread task.
                if (friend instanceof FriendInfo) {
                    final V2NIMFriend v2Friend = ((FriendInfo) friend).toV2Friend();
                    notifyListeners(friendListeners, listener -> listener.onFriendInfoChanged(v2Friend));
                }
            }
            // One onFriendDeleted call per deleted account, each queued separately.
            for (final String account : ((FriendChangedNotify) friendChangedNotify).getDeletedFriends()) {
                notifyListeners(friendListeners, listener -> listener.onFriendDeleted(account));
            }
        }
    }

    /**
     * 成为好友：旧版观察者同好友变化，V2 好友监听收到新增的好友
     */
    public static void notifyFriendAdded(FriendInfo friend) {
        if (friend == null) {
            return;
        }
        // Legacy observers see the new friend as a change notice with that friend in the added
        // list and no deletions.
        dispatch("FriendServiceObserver/observeFriendChangedNotify", new FriendChangedNotify(Collections.<Friend>singletonList(friend), null));
        final V2NIMFriend v2Friend = friend.toV2Friend();
        notifyListeners(friendListeners, listener -> listener.onFriendAdded(v2Friend));
    }

    /**
     * 好友申请：V2 好友监听收到申请，已被拒绝的作为本端申请被拒
     */
    public static void notifyFriendApplication(Object application) {
        dispatch("FriendServiceObserver/observeFriendAddApplication", application);
        if (application instanceof V2NIMFriendAddApplication) {
            final V2NIMFriendAddApplication v2Application = (V2NIMFriendAddApplication) application;
            // A rejected application goes to onFriendAddRejected; every other status goes to
            // onFriendAddApplication.
            if (v2Application.getStatus() == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED) {
                notifyListeners(friendListeners, listener -> listener.onFriendAddRejected(v2Application));
            } else {
                notifyListeners(friendListeners, listener -> listener.onFriendAddApplication(v2Application));
            }
        }
    }

    public static void notifyEvents(List<?> events) {
        dispatch("EventSubscribeServiceObserver/observeEventChanged", events);
    }

    /**
     * null 或空列表不通知
     */
    private static void dispatch(String event, Object data) {
        // Only null and empty Lists are dropped; an empty collection of another type, or any other
        // object, is still dispatched.
        if (data == null || (data instanceof List && ((List<?>) data).isEmpty())) {
            return;
        }
        TaskDispatcher.dispatch(event, data);
    }

    /**
     * 旧版消息转为 V2 消息，已是 V2 消息的原样保留，其他的跳过
     */
    private static List<V2NIMMessage> toV2Messages(List<?> messages) {
        List<V2NIMMessage> result = new ArrayList<>();
        if (messages == null) {
            return result;
        }
        for (Object message : messages) {
            // Example: the list [IMMessageImpl a, V2NIMMessage b, "x"] yields [converted a, b]; a
            // conversion that returns null is also dropped.
            V2NIMMessage v2Message = message instanceof IMMessageImpl ? MessageConverter.toV2Message((IMMessageImpl) message)
                    : message instanceof V2NIMMessage ? (V2NIMMessage) message : null;
            if (v2Message != null) {
                result.add(v2Message);
            }
        }
        return result;
    }

    private static List<?> singleton(Object item) {
        // Lets the single-item notifiers reuse the list paths: null becomes an empty list, which
        // dispatch then drops.
        return item == null ? Collections.emptyList() : Collections.singletonList(item);
    }

    private interface ListenerCall<T> {
        void call(T listener);
    }

    /**
     * 在主线程上逐个通知监听者
     */
    private static <T> void notifyListeners(final Iterable<T> listeners, final ListenerCall<T> call) {
        // Listener calls run on the main thread through TaskDispatcher.post. The set is iterated
        // when the task runs, not when it is queued, so it reflects the listeners registered at
        // that time.
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (T listener : listeners) {
                    call.call(listener);
                }
            }
        });
    }
}
