/*
 * Builds local conversations from recent-contact rows and their last message, and keeps the ones
 * in LocalConversationCache up to date. Each build looks up the cache by an id made from the
 * contact id and session type. A missing conversation is created, filled with name, avatar and
 * mute by completeData, then put into the cache; an existing one is updated in place. Later alias,
 * team and mute changes edit the cached objects and send LocalConversationNotificationCenter the
 * batch that really changed. Read acks are merged per conversation in pendingAcks and sent by a
 * delayed task on a daemon thread created on first use.
 */
package com.netease.nimlib.v2.conversation.cache;

import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.d.superteam.AckSuperTeamRequest;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.friend.FriendAliasHelper;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserMuteHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.conversation.request.SessionAckRequest;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 本地会话（由最近联系人 lstmsg 生成）的建立与补全：
 * <ul>
 * <li>收发消息、改消息、清消息后，由最近联系人与最后一条消息建立或更新缓存中的会话；</li>
 * <li>新建的会话补全名称、头像与免打扰（单聊取好友备注、用户资料，群取群资料）；</li>
 * <li>好友备注、群资料、群免打扰变了，更新缓存中的会话并通知会话变更；</li>
 * <li>会话已读回执按会话合并后发出。</li>
 * </ul>
 * 会话本身存放在 {@link LocalConversationCache}。
 */
public class V2LocalConversationCacheHelper {

    private static final String TAG = "V2LocalConversationCacheHelper";

    private static final V2LocalConversationCacheHelper INSTANCE = new V2LocalConversationCacheHelper();

    /**
     * 待发的已读回执：会话 -> 已读时间（同一会话只留最大的）
     */
    private final Map<String, PendingAck> pendingAcks = new HashMap<>();

    /**
     * Created under the pendingAcks lock the first time a flush is scheduled, and reused
     * afterwards.
     */
    private ScheduledExecutorService ackExecutor;

    public static V2LocalConversationCacheHelper getInstance() {
        return INSTANCE;
    }

    private LocalConversationCache cache() {
        return LocalConversationCache.getInstance();
    }

    public boolean isStickTop(String conversationId) {
        return cache().isStickTop(conversationId);
    }

    /* ---------------- 由最近联系人建立会话 ---------------- */

    /**
     * 由最近联系人和它的最后一条消息建立或更新会话。message 为空时按最近联系人记录的最后一条
     * 消息从库里取；最近联系人没有最后一条消息时会话的最后一条消息为空。
     */
    public LocalConversationImpl buildConversationFromInfo(RecentContactRequest recent, MessageImpl message) {
        if (recent == null) {
            return null;
        }
        if (message == null) {
            return buildConversation(recent, latestMessage(recent));
        }
        // The returned object is the cached instance itself, so callers share it with the cache.
        LocalConversationImpl conversation = cache().getConversation(conversationId(recent));
        if (conversation == null) {
            // completeData runs only for a conversation created here, before it is put into the
            // cache. An existing one goes through updateSessionAndMessage instead.
            conversation = new LocalConversationImpl(recent, message);
            completeData(conversation);
            cache().putConversation(conversation);
        } else {
            conversation.updateSessionAndMessage(recent, message);
        }
        return conversation;
    }

    public LocalConversationImpl buildConversationFromInfo(RecentContactRequest recent, IMMessageImpl message) {
        if (recent == null) {
            return null;
        }
        // A null message falls back to the latest session message in the database, which may
        // itself be null.
        return buildConversation(recent, message == null ? latestMessage(recent) : message);
    }

    /**
     * 由最近联系人和（V1 形式的）最后一条消息建立或更新会话，也用于消息被修改、撤回等之后更新会话
     */
    public LocalConversationImpl buildConversation(RecentContactRequest recent, IMMessageImpl message) {
        if (recent == null) {
            return null;
        }
        // Same lookup-or-create steps as the MessageImpl overload, but with the V1 message.
        LocalConversationImpl conversation = cache().getConversation(conversationId(recent));
        if (conversation == null) {
            conversation = new LocalConversationImpl(recent, message);
            completeData(conversation);
            cache().putConversation(conversation);
        } else {
            conversation.updateSessionAndMessage(recent, message);
        }
        return conversation;
    }

    /**
     * 一批最近联系人转为会话；uuid2MsgMap 按消息 id 给出各最近联系人的最后一条消息
     */
    public List<V2NIMLocalConversation> toV2NIMLocalConversations(List<RecentContactRequest> recents, Map<String, IMMessage> uuid2MsgMap) {
        List<V2NIMLocalConversation> result = new ArrayList<>();
        if (recents == null) {
            return result;
        }
        for (RecentContactRequest recent : recents) {
            if (recent == null) {
                continue;
            }
            IMMessage message = uuid2MsgMap == null ? null : uuid2MsgMap.get(recent.getRecentMessageId());
            // A message missing from the map, or of another IMMessage type, falls back to the
            // database lookup. Casting null picks the IMMessageImpl overload, since a bare null
            // would match both overloads.
            LocalConversationImpl conversation = message instanceof IMMessageImpl
                    ? buildConversation(recent, (IMMessageImpl) message)
                    : buildConversationFromInfo(recent, (IMMessageImpl) null);
            if (conversation != null) {
                result.add(conversation);
            }
        }
        return result;
    }

    private static String conversationId(RecentContactRequest recent) {
        return V2NIMConversationIdUtil.conversationId(recent.getContactId(), recent.getSessionType());
    }

    private static IMMessageImpl latestMessage(RecentContactRequest recent) {
        // Without a recorded last message id, or without a session type, nothing is queried and
        // the conversation gets no last message.
        if (TextUtils.isEmpty(recent.getRecentMessageId()) || recent.getSessionType() == null) {
            return null;
        }
        return MsgDBHelper.queryLatestSessionUpdateMessage(recent.getContactId(), recent.getSessionType().getValue());
    }

    /**
     * 第一次用到时从最近联系人表（lstmsg）载入全部会话；库未打开时不载入，下次再试
     */
    public void loadIfNeeded() {
        if (cache().isLoaded()) {
            return;
        }
        com.netease.nimlib.database.MsgDatabase db = com.netease.nimlib.session.MsgDBHelperUtils.database();
        // The loaded flag stays false here, so a later call tries again once the database is open.
        if (db == null) {
            return;
        }
        List<RecentContactRequest> recents = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            // Only the contact id and session type are read here; each full row is then loaded by
            // queryRecentContact.
            cursor = db.rawQuery("SELECT uid, sessiontype FROM lstmsg");
            while (cursor != null && cursor.moveToNext()) {
                RecentContactRequest recent = MsgDBHelper.queryRecentContact(cursor.getString(0), SessionTypeEnum.typeOfValue(cursor.getInt(1)));
                if (recent != null) {
                    recents.add(recent);
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "load local conversations failed", e);
            // Any failure discards the rows read so far and leaves the cache marked as not loaded.
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (RecentContactRequest recent : recents) {
            // Conversations already in the cache, for example ones built from a message before the
            // load, are left untouched.
            if (cache().getConversation(conversationId(recent)) == null) {
                buildConversationFromInfo(recent, (IMMessageImpl) null);
            }
        }
        // Set only after every row is built, so a load that failed is retried on the next call.
        cache().setLoaded(true);
        Logger.info(TAG, "loaded local conversations: " + recents.size());
    }

    /**
     * 最近联系人改动后写回库，并更新缓存中的会话
     */
    public LocalConversationImpl saveAndUpdate(RecentContactRequest recent) {
        MsgDBHelper.saveRecentContact(recent);
        // Rebuilt from the database's latest message, since no message is passed in.
        return buildConversationFromInfo(recent, (IMMessageImpl) null);
    }

    /* ---------------- 补全名称、头像、免打扰 ---------------- */

    /**
     * 单聊：名称取好友备注，其次用户昵称，再次对方账号；头像取用户头像；对方被设为免打扰（静音）时免打扰。
     * 群与超大群：名称取群名，没有群名用群 id；头像取群头像；群消息提醒不是“全部”时免打扰。
     */
    void completeData(LocalConversationImpl conversation) {
        String conversationId = conversation.getConversationId();
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        V2NIMConversationType type = conversation.getType();
        try {
            if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
                UserInfo userInfo = UserInfoDBHelper.queryUserInfo(targetId);
                // The name comes from the alias first, then the user name, then the account id.
                // With an empty alias and a user named N, the name is N; with neither, it is
                // targetId.
                String alias = FriendAliasHelper.getAlias(targetId);
                if (!TextUtils.isEmpty(alias)) {
                    conversation.setName(alias);
                } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                    conversation.setName(userInfo.getName());
                } else {
                    conversation.setName(targetId);
                }
                if (userInfo != null) {
                    conversation.setAvatar(userInfo.getAvatar());
                }
                // Mute is the inverse of whether messages from this user notify.
                conversation.setMute(!UserMuteHelper.isMessageNotify(targetId));
                // The data counts as complete only when a user info row exists; an alias alone
                // does not count.
                conversation.setDataComplete(userInfo != null);
            } else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
                TeamData team = TeamDBHelper.queryTeam(targetId);
                if (team != null) {
                    applyTeam(conversation, team.getName(), team.getIcon(), team.getMessageNotifyType());
                }
                // A missing team row leaves the conversation's own defaults and dataComplete
                // false, and updateByTeams can fill them in later.
                conversation.setDataComplete(team != null);
            } else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                SuperTeamInfo team = SuperTeamDBHelper.querySuperTeam(targetId);
                if (team != null) {
                    applyTeam(conversation, team.getName(), team.getIcon(), team.getMessageNotifyType());
                }
                conversation.setDataComplete(team != null);
            }
        } catch (Throwable e) {
            // 资料库未打开等：会话保留默认的名称（对方 id），以后资料变化时再补全
            Logger.e(TAG, "completeData failed, conversationId: " + conversationId, e);
        }
    }

    /**
     * 返回名称、头像、免打扰是否有变化
     */
    private static boolean applyTeam(LocalConversationImpl conversation, String name, String icon, TeamMessageNotifyTypeEnum notifyType) {
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversation.getConversationId());
        // An empty team name falls back to the team id. A null notify type is not mute, and any
        // type other than All is mute.
        String newName = TextUtils.isEmpty(name) ? targetId : name;
        boolean newMute = notifyType != null && notifyType != TeamMessageNotifyTypeEnum.All;
        // Compared before the setters run, so the result reflects the old values. The setters run
        // even when nothing changed.
        boolean changed = !TextUtils.equals(newName, conversation.getName())
                || !TextUtils.equals(icon, conversation.getAvatar())
                || newMute != conversation.isMute();
        conversation.setName(newName);
        conversation.setAvatar(icon);
        conversation.setMute(newMute);
        return changed;
    }

    /* ---------------- 资料变化后更新会话 ---------------- */

    /**
     * 好友备注变化：新备注不为空时会话名改为新备注；新备注为空（如删除好友）且会话名还是旧备注时，
     * 改回用户昵称或对方账号
     */
    public void completeDataByFriendNick(String account, String oldNick, String newNick, boolean notify) {
        // A null or empty account, or an unchanged alias, does nothing.
        if (TextUtils.isEmpty(account) || TextUtils.equals(oldNick, newNick)) {
            return;
        }
        String conversationId = V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        LocalConversationImpl conversation = cache().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        boolean changed = false;
        if (!TextUtils.isEmpty(newNick)) {
            if (!newNick.equals(conversation.getName())) {
                conversation.setName(newNick);
                changed = true;
            }
        } else if (TextUtils.equals(oldNick, conversation.getName())) {
            UserInfo userInfo = UserInfoDBHelper.queryUserInfo(account);
            conversation.setName(userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : account);
            changed = true;
        }
        // Passing notify as false lets the caller update without sending a change event.
        if (changed && notify) {
            notifyChanged(conversation);
        }
    }

    /**
     * Runs the batch update with this one team; a null team does nothing.
     */
    public void completeDataByTeam(String oldTeamName, TeamData team, boolean notify) {
        if (team != null) {
            updateByTeams(Collections.singletonList(team), notify);
        }
    }

    /**
     * Super-team counterpart, also run as a single-item batch.
     */
    public void completeDataBySuperTeam(String oldTeamName, SuperTeamInfo team, boolean notify) {
        if (team != null) {
            updateBySuperTeams(Collections.singletonList(team), notify);
        }
    }

    /**
     * 一批群资料更新后，有变化的会话一起通知
     */
    public void updateByTeams(List<TeamData> teams, boolean notify) {
        if (teams == null) {
            return;
        }
        List<V2NIMLocalConversation> changed = new ArrayList<>();
        for (TeamData team : teams) {
            LocalConversationImpl conversation = cache().getConversation(
                    V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM));
            // Only conversations whose name, avatar or mute really changed are marked complete and
            // notified. A conversation that already matched keeps its dataComplete flag as it was.
            if (conversation != null && applyTeam(conversation, team.getName(), team.getIcon(), team.getMessageNotifyType())) {
                conversation.setDataComplete(true);
                changed.add(conversation);
            }
        }
        if (notify && !changed.isEmpty()) {
            LocalConversationNotificationCenter.notifyConversationChanged(changed);
        }
    }

    public void updateBySuperTeams(List<SuperTeamInfo> teams, boolean notify) {
        if (teams == null) {
            return;
        }
        List<V2NIMLocalConversation> changed = new ArrayList<>();
        for (SuperTeamInfo team : teams) {
            LocalConversationImpl conversation = cache().getConversation(
                    V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM));
            // Same as updateByTeams, but with super-team conversation ids.
            if (conversation != null && applyTeam(conversation, team.getName(), team.getIcon(), team.getMessageNotifyType())) {
                conversation.setDataComplete(true);
                changed.add(conversation);
            }
        }
        if (notify && !changed.isEmpty()) {
            LocalConversationNotificationCenter.notifyConversationChanged(changed);
        }
    }

    /**
     * 会话 id -> 是否免打扰；免打扰有变化的会话一起通知
     */
    public void updateMuteStatuses(Map<String, Boolean> conversationIdMuteMap) {
        if (conversationIdMuteMap == null || conversationIdMuteMap.isEmpty()) {
            return;
        }
        List<V2NIMLocalConversation> changed = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : conversationIdMuteMap.entrySet()) {
            LocalConversationImpl conversation = cache().getConversation(entry.getKey());
            // A null value counts as not muted.
            boolean mute = Boolean.TRUE.equals(entry.getValue());
            if (conversation != null && conversation.isMute() != mute) {
                conversation.setMute(mute);
                changed.add(conversation);
            }
        }
        // Unlike the team updates there is no notify flag, so any change is always notified.
        if (!changed.isEmpty()) {
            LocalConversationNotificationCenter.notifyConversationChanged(changed);
        }
    }

    public void updateMuteStatus(String conversationId, boolean mute) {
        Map<String, Boolean> map = new HashMap<>();
        // A one-entry map sends a single change through the same compare-and-notify path.
        map.put(conversationId, mute);
        updateMuteStatuses(map);
    }

    private static void notifyChanged(LocalConversationImpl conversation) {
        List<V2NIMLocalConversation> list = new ArrayList<>();
        list.add(conversation);
        LocalConversationNotificationCenter.notifyConversationChanged(list);
    }

    /* ---------------- 已读回执 ---------------- */

    /**
     * 排队发送会话已读回执：同一会话在合并间隔内只发时间最大的一次；callback 收到该次发送的结果
     * （被合并掉的回执也收到这一结果）
     */
    public void sendAckQueued(String sessionId, SessionTypeEnum sessionType, long time, RequestCallback<Void> callback, SdkConfig.SessionAckConfig config) {
        if (TextUtils.isEmpty(sessionId) || sessionType == null) {
            return;
        }
        final String key = V2NIMConversationIdUtil.conversationId(sessionId, sessionType);
        // No config means no batching delay, and a negative interval is treated as 0.
        long delay = config == null ? 0 : Math.max(config.getBatchIntervalMs(), 0);
        boolean schedule;
        synchronized (pendingAcks) {
            PendingAck pending = pendingAcks.get(key);
            // Only the first ack of a conversation in a window schedules a flush; later ones raise
            // the time and add callbacks. For example, acks at 100 and then 90 before the flush
            // send one request with time 100, and both callbacks get its result.
            schedule = pending == null;
            if (pending == null) {
                pending = new PendingAck(sessionId, sessionType);
                pendingAcks.put(key, pending);
            }
            pending.time = Math.max(pending.time, time);
            if (callback != null) {
                pending.callbacks.add(callback);
            }
            if (schedule && ackExecutor == null) {
                ackExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread thread = new Thread(r, "session-ack");
                    thread.setDaemon(true);
                    return thread;
                });
            }
        }
        if (schedule) {
            // Scheduled outside the lock. ackExecutor is already set at this point, because this
            // call or an earlier one created it under the lock.
            ackExecutor.schedule(() -> flushAck(key), delay, TimeUnit.MILLISECONDS);
        }
    }

    void flushAck(String key) {
        final PendingAck pending;
        synchronized (pendingAcks) {
            // Removed under the lock, so an ack queued after this point starts a new entry and a
            // new flush.
            pending = pendingAcks.remove(key);
        }
        if (pending == null) {
            return;
        }
        // Super-team sessions use AckSuperTeamRequest; every other session type uses
        // SessionAckRequest.
        ProtocolRequest request = pending.sessionType == SessionTypeEnum.SUPER_TEAM
                ? new AckSuperTeamRequest(pending.sessionId, pending.time)
                : new SessionAckRequest(pending.sessionId, pending.sessionType, pending.time);
        Logger.d(TAG, "send session ack " + key + " " + pending.time);
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // The response status code is passed to every callback merged into this ack.
                pending.reply(response.getStatusCode());
            }

            @Override
            public void onAckReceived(int code) {
                pending.reply(code);
            }
        });
    }

    /**
     * The merged ack of one conversation: the session, the largest read time so far and every
     * callback waiting for the result.
     */
    private static final class PendingAck {

        final String sessionId;

        final SessionTypeEnum sessionType;

        long time;

        final List<RequestCallback<Void>> callbacks = new ArrayList<>();

        PendingAck(String sessionId, SessionTypeEnum sessionType) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
        }

        void reply(int code) {
            for (RequestCallback<Void> callback : callbacks) {
                // Status 200 means success; any other code is passed to onFailed.
                if (code == 200) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(code);
                }
            }
        }
    }
}
