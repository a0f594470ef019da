/*
 * Keeps V2 conversations in a local SQL table named "conversation" and fills in their display
 * fields (name, avatar, mute) from friend, alias, user, team and super-team data. Reads and most
 * writes are synchronous methods, and most writes also have an Async twin that hands the same call
 * to one shared TaskExecutor through executeDBTask. The complete* methods change ConversationImpl
 * objects in place. The completeDataBy* methods change objects held by ConversationCache and
 * report them through ConversationChangeNotifier only when a field really changed and the caller
 * asked for notification. Most entry points return early unless SdkConfig reports the SDK
 * initialized and V2 enabled.
 */
package com.netease.nimlib.v2.conversation.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.thread.executor.TaskExecutor;
import com.netease.nimlib.friend.FriendAliasHelper;
import com.netease.nimlib.friend.FriendDBHelper;
import com.netease.nimlib.friend.FriendInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageNotificationAttachment;
import com.netease.nimlib.sdk.v2.team.model.V2NIMUpdatedTeamInfo;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.AliasManager;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserMuteHelper;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.database.core.SqlDatabase;
import com.netease.nimlib.v2.database.V2MainDatabaseManager;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * A process-wide singleton reached through getInstance. It holds no conversation state of its own:
 * the only instance field is the executor, and every other method works on the database, the
 * cache, or the objects passed in.
 */
public class V2ConversationDBHelper {

    /**
     * Also used as the name given to the executor, so executor output and this class's logs share
     * one tag.
     */
    private static final String TAG = "V2ConversationDBHelper";
    /**
     * Passed only into the executor's Config and used nowhere else in this class.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Created with the singleton but not started. executeDBTask starts it on demand, and clearTask
     * shuts it down. Every Async method in this class funnels through this one instance.
     */
    private TaskExecutor taskExecutor = new TaskExecutor(TAG, new TaskExecutor.Config(1, 1, TIMEOUT, false));

    /**
     * Returns the single instance that InstanceHolder creates on first use.
     */
    public static V2ConversationDBHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private so that InstanceHolder.INSTANCE stays the only instance.
     */
    private V2ConversationDBHelper() {
    }

    /**
     * Restarts the executor when it is not running, for example after clearTask, and then hands it
     * the task. Each Async method wraps its synchronous twin and calls this, so those writes run
     * on the executor and not on the caller's thread.
     */
    public void executeDBTask(Runnable task) {
        if (!taskExecutor.isRunning()) {
            taskExecutor.start();
        }
        taskExecutor.execute(task);
    }

    /**
     * Shuts the shared executor down. A later executeDBTask finds it not running and starts it
     * again, so this does not turn off the Async methods for good.
     */
    public void clearTask() {
        taskExecutor.shutdown();
    }


    /**
     * Loads every row into a new ConversationImpl, then groups the rows by target id per type so
     * that user, team and super-team data can each be fetched in one batch and copied onto the
     * matching conversations. It returns an empty list when the SDK is not ready or the cursor is
     * null. If an exception is thrown, the rows built so far are still returned, possibly not yet
     * completed.
     */
    public List<V2NIMConversation> queryAllConversations() {
        List<V2NIMConversation> list = new ArrayList<>();
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return list;
        }
        // Try-with-resources closes the cursor on every path. rawQuery returns null instead of
        // throwing, which the next check handles. Columns are read by name, so their order in the
        // select list does not matter.
        try (Cursor c = rawQuery("select conversation_id,type,stick_top,group_ids,local_extension,server_extension,last_message,last_message_status,unread_count,create_time,sort_order,update_time,is_local,last_read_time from conversation")) {
            if (c == null) {
                return list;
            }

            // These maps are keyed by target id so that batch results can be mapped back to
            // conversations. If two rows of one type share a target id, the later one overwrites
            // the earlier, so only the later is completed, although both stay in the returned
            // list.
            Map<String, ConversationImpl> p2pConversationMap = new HashMap<>();
            Map<String, ConversationImpl> teamConversationMap = new HashMap<>();
            Map<String, ConversationImpl> superTeamConversationMap = new HashMap<>();
            while (c.moveToNext()) {
                ConversationImpl conversation = new ConversationImpl();
                conversation.setConversationId(c.getString(c.getColumnIndex("conversation_id")));
                conversation.setType(V2NIMConversationType.typeOfValue(c.getInt(c.getColumnIndex("type"))));
                // stick_top is written as 1 or 0 by the insert methods. Any stored value other
                // than 1 reads back as false.
                conversation.setStickTop(c.getInt(c.getColumnIndex("stick_top")) == 1);
                // group_ids holds JSON array text written by toJsonArray. An empty or unparsable
                // value becomes an empty list, not null.
                conversation.setGroupIds(fromJsonArray(c.getString(c.getColumnIndex("group_ids"))));
                conversation.setLocalExtension(c.getString(c.getColumnIndex("local_extension")));
                conversation.setServerExtension(c.getString(c.getColumnIndex("server_extension")));
                conversation.setLastMessage(c.getString(c.getColumnIndex("last_message")), c.getInt(c.getColumnIndex("last_message_status")), true);
                conversation.setUnreadCount(c.getInt(c.getColumnIndex("unread_count")));
                conversation.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
                conversation.setSortOrder(c.getLong(c.getColumnIndex("sort_order")));
                conversation.setUpdateTime(c.getLong(c.getColumnIndex("update_time")));
                // Only the value 1 counts as local. clearRemote deletes the rows whose is_local is
                // 0, so this flag decides which rows survive resetConversations.
                conversation.setLocal(c.getInt(c.getColumnIndex("is_local")) == 1);
                // last_read_time can be NULL in a stored row. The explicit isNull check maps it to
                // 0, so a conversation always ends up with a numeric last read time.
                int lastReadTimeColumnIndex = c.getColumnIndex("last_read_time");
                if (!c.isNull(lastReadTimeColumnIndex)) {
                    conversation.setLastReadTime(c.getLong(lastReadTimeColumnIndex));
                } else {
                    conversation.setLastReadTime(0);
                }
                list.add(conversation);

                // A conversation whose id yields an empty target id stays in the result list but
                // joins no map, so no name, avatar or mute is filled in for it.
                String targetId = V2NIMConversationIdUtil.conversationTargetId(conversation.getConversationId());
                if (!TextUtils.isEmpty(targetId)) {
                    if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
                        p2pConversationMap.put(targetId, conversation);
                    } else if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
                        teamConversationMap.put(targetId, conversation);
                    } else if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                        superTeamConversationMap.put(targetId, conversation);
                    }
                }
            }

            // One lookup for all P2P accounts. The loop walks the returned map, not the
            // conversation map, so a conversation whose account is missing from the result is left
            // as read from the table. A null UserInfo value is passed on, and the completion
            // method then falls back to other name sources.
            Map<String, UserInfo> userInfoMap = UserInfoDBHelper.queryUserInfoMapByAccountsWithNull(p2pConversationMap.keySet());
            for (Map.Entry<String, UserInfo> entry : userInfoMap.entrySet()) {
                String account = entry.getKey();
                UserInfo userInfo = entry.getValue();
                ConversationImpl conversation = p2pConversationMap.get(account);
                // For P2P conversations the mute flag comes from UserMuteHelper.isMessageNotify and is
                // passed in the blacklist parameter slot.
                boolean mute = !UserMuteHelper.isMessageNotify(account);
                // Uses the overload without logging, because this runs once for every P2P row.
                completeP2PConversation(conversation, userInfo, mute);
            }
            // TeamData is passed where completeTeamConversation expects a Team. A null value takes
            // that method's fallback path, which reads the team name from the last message.
            Map<String, TeamData> teamDataMap = TeamDBHelper.queryTeamMapByIdWithNull(teamConversationMap.keySet());
            for (Map.Entry<String, TeamData> entry : teamDataMap.entrySet()) {
                String teamId = entry.getKey();
                TeamData teamData = entry.getValue();
                ConversationImpl conversation = teamConversationMap.get(teamId);
                completeTeamConversation(conversation, teamData);
            }
            // Same batch pattern for super teams. SuperTeamInfo is passed as the SuperTeam
            // parameter.
            Map<String, SuperTeamInfo> superTeamInfoMap = SuperTeamDBHelper.queryTeamMapByIdWithNull(superTeamConversationMap.keySet());
            for (Map.Entry<String, SuperTeamInfo> entry : superTeamInfoMap.entrySet()) {
                String teamId = entry.getKey();
                SuperTeamInfo superTeamInfo = entry.getValue();
                ConversationImpl conversation = superTeamConversationMap.get(teamId);
                completeSuperTeamConversation(conversation, superTeamInfo);
            }


        } catch (Throwable e) {
            Logger.e(TAG, "queryAllConversations error", e);
        }
        return list;
    }

    /**
     * Fills name, avatar and mute on conversations the caller already holds, with one batch lookup
     * per type as in queryAllConversations, and changes them in place. printLog is passed to every
     * per-item completion call. Null and empty collections are ignored.
     */
    public void completeDataList(boolean printLog, Collection<ConversationImpl> list) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        if (list == null || list.isEmpty()) {
            return;
        }

        Map<String, ConversationImpl> p2pConversationMap = new HashMap<>();
        Map<String, ConversationImpl> teamConversationMap = new HashMap<>();
        Map<String, ConversationImpl> superTeamConversationMap = new HashMap<>();
        // Conversations with an empty target id are skipped. A later conversation with the same
        // type and target id replaces an earlier one in its map, so only the later one is
        // completed.
        for (ConversationImpl conversation : list) {
            String targetId = V2NIMConversationIdUtil.conversationTargetId(conversation.getConversationId());
            if (!TextUtils.isEmpty(targetId)) {
                if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
                    p2pConversationMap.put(targetId, conversation);
                } else if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
                    teamConversationMap.put(targetId, conversation);
                } else if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                    superTeamConversationMap.put(targetId, conversation);
                }
            }
        }

        Map<String, UserInfo> userInfoMap = UserInfoDBHelper.queryUserInfoMapByAccountsWithNull(p2pConversationMap.keySet());
        for (Map.Entry<String, UserInfo> entry : userInfoMap.entrySet()) {
            String account = entry.getKey();
            UserInfo userInfo = entry.getValue();
            ConversationImpl conversation = p2pConversationMap.get(account);
            // The mute value is computed here and passed in the parameter the callee calls
            // userInfoInBlacklist. The callee applies it only when userInfo is not null.
            boolean mute = !UserMuteHelper.isMessageNotify(account);
            completeP2PConversation(printLog, conversation, userInfo, mute);
        }
        Map<String, TeamData> teamDataMap = TeamDBHelper.queryTeamMapByIdWithNull(teamConversationMap.keySet());
        for (Map.Entry<String, TeamData> entry : teamDataMap.entrySet()) {
            String teamId = entry.getKey();
            TeamData teamData = entry.getValue();
            ConversationImpl conversation = teamConversationMap.get(teamId);
            completeTeamConversation(printLog, conversation, teamData);
        }
        Map<String, SuperTeamInfo> superTeamInfoMap = SuperTeamDBHelper.queryTeamMapByIdWithNull(superTeamConversationMap.keySet());
        for (Map.Entry<String, SuperTeamInfo> entry : superTeamInfoMap.entrySet()) {
            String teamId = entry.getKey();
            SuperTeamInfo superTeamInfo = entry.getValue();
            ConversationImpl conversation = superTeamConversationMap.get(teamId);
            completeSuperTeamConversation(printLog, conversation, superTeamInfo);
        }
    }

    /**
     * Completes one conversation with separate per-type database queries instead of the batch
     * lookups used by completeDataList. Null conversations, empty ids, and null or UNKNOWN types
     * are ignored. Elapsed time is logged so that slow lookups show up.
     */
    public void completeData(ConversationImpl conversation) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        if (conversation == null) {
            return;
        }

        String conversationId = conversation.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        V2NIMConversationType type = conversation.getType();
        if (type == null || type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN) {
            return;
        }

        // elapsedRealtime is monotonic, so the logged cost does not change when the wall clock is
        // adjusted.
        long start = SystemClock.elapsedRealtime();
        Logger.d(TAG, "completeData conversationId: " + conversationId);
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            UserInfo userInfo = UserInfoDBHelper.queryUserInfo(targetId);

            // Name priority for P2P here: friend alias from FriendDBHelper, then the AliasManager
            // alias, then the user's name. completeP2PConversation reads the friend alias from
            // FriendAliasHelper instead.
            FriendInfo friendInfo = FriendDBHelper.queryMyFriend(targetId);
            String name = null;
            if (friendInfo != null && !TextUtils.isEmpty(friendInfo.getAlias())) {
                name = friendInfo.getAlias();
            } else {
                name = AliasManager.getInstance().getAlias(targetId, SessionTypeEnum.P2P, targetId);
                if (TextUtils.isEmpty(name)) {
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                        name = userInfo.getName();
                    }
                }
            }

            // Last fallbacks once no alias or user name is found: the sender name of the last
            // message, then the name the conversation already has, then the target id. For
            // example, with no aliases, no user row and last sender "Bob", the name becomes "Bob".
            // Without a sender name, an existing name "X" is kept.
            if (TextUtils.isEmpty(name)) {
                V2NIMLastMessage lastMessage = conversation.getLastMessage();
                if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getSenderName())) {
                    Logger.d(TAG, "completeData senderName: " + lastMessage.getSenderName());
                    name = lastMessage.getSenderName();
                } else {
                    if (!TextUtils.isEmpty(conversation.getName())) {
                        name = conversation.getName();
                    } else {
                        name = targetId;
                    }
                }
            }
            conversation.setName(name);
            // Avatar and mute change only when a user row exists. Otherwise the conversation keeps
            // its previous values and only the lookup cost is logged.
            if (userInfo != null) {
                conversation.setAvatar(userInfo.getAvatar());
                conversation.setMute(!UserMuteHelper.isMessageNotify(targetId));
            } else {
                long cost = SystemClock.elapsedRealtime() - start;
                Logger.d(TAG, "completeData queryUserInfo is null,conversationId: " + conversationId + ",cost = " + cost);
            }
        } else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            // With no local team row, the name and avatar come from the team info in a
            // notification attachment on the last message, if there is one. Otherwise the target
            // id is used as the name.
            TeamData teamData = TeamDBHelper.queryTeam(targetId);
            String name = null;
            if (teamData == null) {
                V2NIMLastMessage lastMessage = conversation.getLastMessage();
                V2NIMUpdatedTeamInfo updatedTeamInfo = getTeamNameFromLastMessage(lastMessage);
                if (updatedTeamInfo != null) {
                    String teamName = updatedTeamInfo.getName();
                    Logger.d(TAG, "completeData teamName: " + teamName);
                    if (!TextUtils.isEmpty(teamName)) {
                        name = teamName;
                    } else {
                        name = targetId;
                    }
                    // The avatar is set from the notification's team info even when that info
                    // carried an empty name and the target id was used instead.
                    conversation.setAvatar(updatedTeamInfo.getAvatar());
                } else {
                    name = targetId;
                }
                conversation.setName(name);
                long cost = SystemClock.elapsedRealtime() - start;
                Logger.d(TAG, "completeData queryTeam is null,conversationId: " + conversationId + ",cost = " + cost);
                // Returns before the mute step and the final cost log, so a team with no local row
                // keeps its current mute flag.
                return;
            }

            if (!TextUtils.isEmpty(teamData.getName())) {
                name = teamData.getName();
            } else {
                name = targetId;
            }
            conversation.setName(name);
            conversation.setAvatar(teamData.getIcon());
            // Mute rule shared by every team path in this class: a null notify type or All means
            // not muted, and any other value means muted.
            TeamMessageNotifyTypeEnum notifyTypeEnum = teamData.getMessageNotifyType();
            if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
                conversation.setMute(false);
            } else {
                conversation.setMute(true);
            }
        } else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            // Same flow as the team branch, but reads super-team data. If no row is found, it
            // again falls back to the last message's notification attachment.
            SuperTeamInfo superTeamInfo = SuperTeamDBHelper.querySuperTeam(targetId);
            String name = null;
            if (superTeamInfo == null) {
                V2NIMLastMessage lastMessage = conversation.getLastMessage();
                V2NIMUpdatedTeamInfo updatedTeamInfo = getTeamNameFromLastMessage(lastMessage);
                if (updatedTeamInfo != null) {
                    String teamName = updatedTeamInfo.getName();
                    Logger.d(TAG, "completeData teamName: " + teamName);
                    if (!TextUtils.isEmpty(teamName)) {
                        name = teamName;
                    } else {
                        name = targetId;
                    }
                    conversation.setAvatar(updatedTeamInfo.getAvatar());
                } else {
                    name = targetId;
                }
                conversation.setName(name);
                conversation.setName(name);
                long cost = SystemClock.elapsedRealtime() - start;
                Logger.d(TAG, "completeData querySuperTeam is null,conversationId: " + conversationId + ",cost = " + cost);
                return;
            }

            if (!TextUtils.isEmpty(superTeamInfo.getName())) {
                name = superTeamInfo.getName();
            } else {
                name = targetId;
            }
            conversation.setName(name);
            conversation.setAvatar(superTeamInfo.getIcon());
            TeamMessageNotifyTypeEnum notifyTypeEnum = superTeamInfo.getMessageNotifyType();
            if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
                conversation.setMute(false);
            } else {
                conversation.setMute(true);
            }
        }

        // Reached for P2P conversations, for teams and super teams that have a local row, and for
        // any other known type, which matches no branch and changes nothing.
        long cost = SystemClock.elapsedRealtime() - start;
        Logger.d(TAG, "completeData conversationId: " + conversationId + ",cost = " + cost);
    }

    /**
     * Overload without logging, used by the batch loaders.
     */
    public boolean completeP2PConversation(ConversationImpl conversation, UserInfo userInfo, boolean userInfoInBlacklist) {
        return completeP2PConversation(false, conversation, userInfo, userInfoInBlacklist);
    }

    /**
     * Returns false only for a null conversation, an empty id or a non-P2P type. Otherwise it
     * returns true, even when no name source was found and the target id became the name. The last
     * parameter is applied as the mute flag.
     */
    public boolean completeP2PConversation(boolean printLog, ConversationImpl conversation, UserInfo userInfo, boolean userInfoInBlacklist) {

        if (conversation == null) {
            return false;
        }

        String conversationId = conversation.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }

        if (conversation.getType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            return false;
        }

        if (printLog) Logger.d(TAG, "completeP2PConversation start conversationId: " + conversationId);
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);

        String name = null;
        // Name priority: friend alias from FriendAliasHelper, then the AliasManager alias for the
        // P2P session, then userInfo's name.
        String friendNick = FriendAliasHelper.getAlias(targetId);
        if (!TextUtils.isEmpty(friendNick)) {
            name = friendNick;
        } else {
            name = AliasManager.getInstance().getAlias(targetId, SessionTypeEnum.P2P, targetId);
            if (TextUtils.isEmpty(name)) {
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                    name = userInfo.getName();
                }
            }
        }
        // Same fallbacks as completeData: last message sender name, then the existing conversation
        // name, then the target id. A name is always set, because the target id is the last
        // choice.
        if (TextUtils.isEmpty(name)) {
            V2NIMLastMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getSenderName())) {
                if (printLog) Logger.d(TAG, "completeP2PConversation senderName: " + lastMessage.getSenderName());
                name = lastMessage.getSenderName();
            } else {
                if (!TextUtils.isEmpty(conversation.getName())) {
                    name = conversation.getName();
                } else {
                    name = targetId;
                }
            }
        }
        if (printLog) Logger.d(TAG, "completeP2PConversation name: " + name);

        conversation.setName(name);
        // Avatar and mute are applied only when userInfo is present. A null userInfo leaves the
        // current avatar and mute untouched, and with printLog it is logged.
        if (userInfo != null) {
            conversation.setAvatar(userInfo.getAvatar());
            conversation.setMute(userInfoInBlacklist);
        } else {
            if (printLog) Logger.d(TAG, "completeP2PConversation UserInfo is null,conversationId: " + conversationId);
        }

        if (printLog) Logger.d(TAG, "completeP2PConversation end conversationId: " + conversationId);
        return true;
    }

    /**
     * Overload without logging, used by the batch loaders with TeamData values.
     */
    public boolean completeTeamConversation(ConversationImpl conversation, Team team) {
        return completeTeamConversation(false, conversation, team);
    }

    /**
     * Returns false for a null conversation, an empty id or a non-team type. A null team is not an
     * error: the name and avatar then come from the last message's notification, the mute flag is
     * left alone, and the result is still true.
     */
    public boolean completeTeamConversation(boolean printLog, ConversationImpl conversation, Team team) {
        if (conversation == null) {
            return false;
        }

        String conversationId = conversation.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }

        if (conversation.getType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            return false;
        }

        if (printLog) Logger.d(TAG, "completeTeamConversation start conversationId: " + conversationId);
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        String name = null;
        // Fallback order when the team is unknown: the name in the notification's team info, or
        // the target id if that name is empty. With no such notification, only the target id is
        // used and the avatar is not changed.
        if (team == null) {
            V2NIMLastMessage lastMessage = conversation.getLastMessage();
            V2NIMUpdatedTeamInfo updatedTeamInfo = getTeamNameFromLastMessage(lastMessage);
            if (updatedTeamInfo != null) {
                String teamName = updatedTeamInfo.getName();
                if (printLog) Logger.d(TAG, "completeTeamConversation teamName: " + teamName);
                if (!TextUtils.isEmpty(teamName)) {
                    name = teamName;
                } else {
                    name = targetId;
                }
                conversation.setAvatar(updatedTeamInfo.getAvatar());
            } else {
                name = targetId;
            }
            conversation.setName(name);
            if (printLog) Logger.d(TAG, "completeTeamConversation team is null,conversationId: " + conversationId);
            return true;
        }

        // An empty team name falls back to the team id taken from the conversation id, so the name
        // is never left empty.
        if (!TextUtils.isEmpty(team.getName())) {
            name = team.getName();
        } else {
            name = targetId;
        }
        conversation.setName(name);
        conversation.setAvatar(team.getIcon());
        // Same rule as the other team paths: a null notify type or All clears mute, and any other
        // type sets it.
        TeamMessageNotifyTypeEnum notifyTypeEnum = team.getMessageNotifyType();
        if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
            conversation.setMute(false);
        } else {
            conversation.setMute(true);
        }

        if (printLog) Logger.d(TAG, "completeTeamConversation end conversationId: " + conversationId);
        return true;
    }

    /**
     * Overload without logging, used by the batch loaders with SuperTeamInfo values.
     */
    public boolean completeSuperTeamConversation(ConversationImpl conversation, SuperTeam team) {
        return completeSuperTeamConversation(false, conversation, team);
    }

    /**
     * The super-team version of completeTeamConversation, with the same return values and
     * fallbacks. It rejects any conversation whose type is not SUPER_TEAM.
     */
    public boolean completeSuperTeamConversation(boolean printLog, ConversationImpl conversation, SuperTeam team) {
        if (conversation == null) {
            return false;
        }

        String conversationId = conversation.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }

        if (conversation.getType() != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            return false;
        }

        if (printLog) Logger.d(TAG, "completeSuperTeamConversation start conversationId: " + conversationId);
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        String name = null;
        // With no super-team data, the last message's notification attachment supplies the name
        // and avatar. If it has none, the name is the target id.
        if (team == null) {
            V2NIMLastMessage lastMessage = conversation.getLastMessage();
            V2NIMUpdatedTeamInfo updatedTeamInfo = getTeamNameFromLastMessage(lastMessage);
            if (updatedTeamInfo != null) {
                String teamName = updatedTeamInfo.getName();
                if (printLog) Logger.d(TAG, "completeSuperTeamConversation teamName: " + teamName);
                if (!TextUtils.isEmpty(teamName)) {
                    name = teamName;
                } else {
                    name = targetId;
                }
                conversation.setAvatar(updatedTeamInfo.getAvatar());
            } else {
                name = targetId;
            }
            conversation.setName(name);
            if (printLog)
                Logger.d(TAG, "completeSuperTeamConversation team is null,conversationId: " + conversationId);
            return true;
        }

        if (!TextUtils.isEmpty(team.getName())) {
            name = team.getName();
        } else {
            name = targetId;
        }
        conversation.setName(name);
        conversation.setAvatar(team.getIcon());
        // A null notify type or All means not muted, and anything else means muted, as for
        // ordinary teams.
        TeamMessageNotifyTypeEnum notifyTypeEnum = team.getMessageNotifyType();
        if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
            conversation.setMute(false);
        } else {
            conversation.setMute(true);
        }

        if (printLog) Logger.d(TAG, "completeSuperTeamConversation end conversationId: " + conversationId);
        return true;
    }

    /**
     * Returns the team info carried by the last message's notification attachment. The callers use
     * its name and avatar. Returns null when there is no last message or when the attachment is of
     * another kind.
     */
    private V2NIMUpdatedTeamInfo getTeamNameFromLastMessage(V2NIMLastMessage lastMessage) {
        if (lastMessage == null) {
            return null;
        }

        V2NIMMessageAttachment attachment = lastMessage.getAttachment();
        // instanceof is false for a null attachment, so a last message without an attachment gives
        // null here.
        if (attachment instanceof V2NIMMessageNotificationAttachment) {
            V2NIMMessageNotificationAttachment notificationAttachment = (V2NIMMessageNotificationAttachment) attachment;
            return notificationAttachment.getUpdatedTeamInfo();
        }
        return null;
    }

    /**
     * Updates the cached P2P conversation after a friend's alias changes. Nothing happens when the
     * alias did not change, when the SDK is not ready, or when the conversation is not cached. A
     * notification is sent only if the name really changed and notify is true.
     */
    public void completeDataByFriend(String oldNick, FriendInfo friendInfo, boolean notify) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        if (friendInfo == null) {
            return;
        }

        Logger.d(TAG, "completeDataByFriend oldAlias: " + oldNick + ",newAlias: " + friendInfo.getAlias());

        String newNick = friendInfo.getAlias();
        // TextUtils.equals treats two nulls as equal but null and "" as different. A change from
        // null to "" therefore goes on to the cleared-alias branch.
        if (TextUtils.equals(oldNick, newNick)) {
            Logger.d(TAG, "completeDataByFriend oldAlias equals newAlias,return");
            return;
        }

        String conversationId = V2NIMConversationIdUtil.conversationId(friendInfo.getAccount(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        // Reads only the in-memory cache. The change is made to the cached object and is not
        // written to the conversation table here.
        ConversationImpl conversation = (ConversationImpl) ConversationCache.getInstance().getConversation(conversationId);

        if (conversation == null) {
            Logger.d(TAG, "completeDataByFriend conversation is null,return");
            return;
        }

        boolean isChanged = false;
        // A new non-empty alias always wins over the current name.
        if (!TextUtils.isEmpty(newNick)) {
            if (!newNick.equals(conversation.getName())) {
                isChanged = true;
                conversation.setName(newNick);
            }
        } else {
            // When the alias is cleared, the name is replaced only if it still equals the old
            // alias, so a name taken from elsewhere is kept. For example, old "Bobby", new "", and
            // name "Bobby" becomes the user's name "Robert", or the account if there is no user
            // name.
            if (TextUtils.equals(oldNick, conversation.getName())) {
                isChanged = true;
                String account = friendInfo.getAccount();
                UserInfo userInfo = UserInfoDBHelper.queryUserInfo(friendInfo.getAccount());
                String newName = null;
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                    newName = userInfo.getName();
                } else {
                    newName = account;
                }
                conversation.setName(newName);
            }
        }

        Logger.d(TAG, "completeDataByFriend isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());
        if (isChanged && notify) {
            ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.toList(conversation));
        }
    }

    /**
     * Same rules as completeDataByFriend, but the account and both aliases are passed directly,
     * without a FriendInfo. p2pNotify decides whether a change is reported.
     */
    public void completeDataByFriendNick(String account, String oldNick, String newNick,
                                         boolean p2pNotify) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        Logger.d(TAG, "completeDataByFriendNick oldAlias: " + oldNick + ",newAlias: " + newNick);

        if (TextUtils.equals(oldNick, newNick)) {
            Logger.d(TAG, "completeDataByFriendNick oldAlias equals newAlias,return");
            return;
        }

        String conversationId = V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        ConversationImpl conversation = (ConversationImpl) ConversationCache.getInstance().getConversation(conversationId);

        if (conversation == null) {
            Logger.d(TAG, "completeDataByFriendNick conversation is null,return");
            return;
        }

        String conversationName = conversation.getName();
        Logger.d(TAG, "completeDataByFriendNick conversationName: " + conversationName);
        boolean isChanged = false;
        // A non-empty new alias replaces the name when it differs. An empty one resets the name to
        // the user's name or the account, and only while the name still shows the old alias.
        if (!TextUtils.isEmpty(newNick)) {
            if (!newNick.equals(conversationName)) {
                isChanged = true;
                conversation.setName(newNick);
            }
        } else {
            if (TextUtils.equals(oldNick, conversationName)) {
                isChanged = true;
                String newName = null;
                UserInfo userInfo = UserInfoDBHelper.queryUserInfo(account);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                    newName = userInfo.getName();
                } else {
                    newName = account;
                }
                conversation.setName(newName);
            }
        }

        Logger.d(TAG, "completeDataByFriend isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());
        if (isChanged && p2pNotify) {
            ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.toList(conversation));
        }
    }

    /**
     * Updates the cached P2P conversation's name and avatar after the user's profile changes, and
     * notifies once if either changed. Unlike the friend methods, this one runs even when the old
     * and new names are equal, because the avatar can change alone.
     */
    public void completeDataByUser(boolean printLog, String oldUserName, UserInfo newUserInfo, boolean notify) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        if (newUserInfo == null) {
            if (printLog) Logger.d(TAG, "completeDataByUser newUserInfo is null,return");
            return;
        }

        if (printLog) Logger.d(TAG, "completeDataByUser oldUserName: " + oldUserName + ",newUserName: " + newUserInfo.getName());

        String conversationId = V2NIMConversationIdUtil.conversationId(newUserInfo.getAccount(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        ConversationImpl conversation = (ConversationImpl) ConversationCache.getInstance().getConversation(conversationId);

        if (conversation == null) {
            if (printLog) Logger.d(TAG, "completeDataByUser conversation is null,return");
            return;
        }

        boolean isChanged = false;
        String newUserName = newUserInfo.getName();
        if (!TextUtils.isEmpty(newUserName)) {
            // Because && binds tighter than ||, the name is replaced when it shows the old user
            // name and the new one differs, or when it shows the bare account. For example, old
            // "Ann" and new "Anna" turn "Ann" or the account into "Anna", while a name such as
            // "Boss" from an alias stays.
            if (TextUtils.equals(oldUserName, conversation.getName()) && !newUserName.equals(oldUserName)
                    || TextUtils.equals(newUserInfo.getAccount(), conversation.getName())) {
                if (printLog) Logger.d(TAG, "completeDataByUser set newUserName: " + newUserName);
                conversation.setName(newUserName);
                isChanged = true;
            }
        } else {
            // When the new user name is empty, the account becomes the name, but only if the
            // conversation was showing the old user name.
            if (TextUtils.equals(oldUserName, conversation.getName())) {
                if (printLog)
                    Logger.d(TAG, "completeDataByUser set account: " + newUserInfo.getAccount());
                conversation.setName(newUserInfo.getAccount());
                isChanged = true;
            }
        }

        // The avatar is copied from the user whenever it differs, including when the new avatar is
        // null or empty.
        String oldUserAvatar = conversation.getAvatar();
        String newUserAvatar = newUserInfo.getAvatar();
        if (!TextUtils.equals(newUserAvatar, oldUserAvatar)) {
            conversation.setAvatar(newUserAvatar);
            isChanged = true;
        }

        if (printLog) Logger.d(TAG, "completeDataByUser isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());
        if (isChanged && notify) {
            ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.toList(conversation));
        }
    }


    /**
     * Overwrites the cached team conversation from TeamData without looking at the current name.
     * The name becomes the team name, or the team id when that is empty. The avatar becomes the
     * icon, and mute follows the notify type. One notification is sent if anything changed and
     * notify is true.
     */
    public void completeDataByTeam(TeamData newTeamData, boolean notify) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        if (newTeamData == null) {
            return;
        }
        String conversationId = V2NIMConversationIdUtil.conversationId(newTeamData.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
        ConversationImpl conversation = (ConversationImpl) ConversationCache.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }

        boolean isChanged = false;
        String newTeamName = newTeamData.getName();
        if (!TextUtils.isEmpty(newTeamName)) {
            if (!newTeamName.equals(conversation.getName())) {
                isChanged = true;
                conversation.setName(newTeamName);
            }
        } else {
            if (!TextUtils.equals(newTeamData.getId(), conversation.getName())) {
                isChanged = true;
                conversation.setName(newTeamData.getId());
            }
        }

        String oldTeamAvatar = conversation.getAvatar();
        String newTeamAvatar = newTeamData.getIcon();
        if (!TextUtils.equals(newTeamAvatar, oldTeamAvatar)) {
            conversation.setAvatar(newTeamAvatar);
            isChanged = true;
        }

        // Despite their names, oldNotify and newNotify hold mute flags: true means muted, matching
        // isMute and setMute.
        boolean oldNotify = conversation.isMute();
        boolean newNotify = false;
        TeamMessageNotifyTypeEnum notifyTypeEnum = newTeamData.getMessageNotifyType();
        if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
            newNotify = false;
        } else {
            newNotify = true;
        }
        if (oldNotify != newNotify) {
            conversation.setMute(newNotify);
            isChanged = true;
        }

        Logger.d(TAG, "completeDataByTeam 1 isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());
        if (isChanged && notify) {
            ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.toList(conversation));
        }
    }

    /**
     * Batch form of completeDataByTeam: it maps conversation ids to TeamData, updates those found
     * in the cache with the same rules, and sends one notification listing every changed
     * conversation. If the same team id appears twice, the later entry wins.
     */
    public void completeDataByTeams(List<TeamData> list, boolean notify) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        Map<String, TeamData> temp = new HashMap<>();
        for (TeamData team : list) {
            String conversationId = V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
            if (!TextUtils.isEmpty(conversationId)) {
                temp.put(conversationId, team);
            }
        }
        // Only conversations the cache returns are processed. Teams with no cached conversation
        // are skipped quietly.
        List<V2NIMConversation> conversations = ConversationCache.getInstance().getConversations(temp.keySet());
        if (!CollectionUtils.isEmpty(conversations)) {
            List<V2NIMConversation> modified = new ArrayList<>();
            for (V2NIMConversation c2 : conversations) {
                ConversationImpl conversation = (ConversationImpl) c2;
                // Null entries, and conversations whose id has no TeamData in the map, are skipped
                // instead of aborting the batch.
                if (conversation == null) {
                    continue;
                }
                TeamData newTeamData = temp.get(conversation.getConversationId());
                if (newTeamData == null) {
                    continue;
                }

                boolean isChanged = false;
                String newTeamName = newTeamData.getName();
                if (!TextUtils.isEmpty(newTeamName)) {
                    if (!newTeamName.equals(conversation.getName())) {
                        isChanged = true;
                        conversation.setName(newTeamName);
                    }
                } else {
                    if (!TextUtils.equals(newTeamData.getId(), conversation.getName())) {
                        isChanged = true;
                        conversation.setName(newTeamData.getId());
                    }
                }

                String oldTeamAvatar = conversation.getAvatar();
                String newTeamAvatar = newTeamData.getIcon();
                if (!TextUtils.equals(newTeamAvatar, oldTeamAvatar)) {
                    conversation.setAvatar(newTeamAvatar);
                    isChanged = true;
                }

                boolean oldNotify = conversation.isMute();
                boolean newNotify = false;
                TeamMessageNotifyTypeEnum notifyTypeEnum = newTeamData.getMessageNotifyType();
                if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
                    newNotify = false;
                } else {
                    newNotify = true;
                }
                if (oldNotify != newNotify) {
                    conversation.setMute(newNotify);
                    isChanged = true;
                }

                if (isChanged) {
                    modified.add(conversation);
                }
                Logger.d(TAG, "completeDataByTeams isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());
            }
            // No notification goes out when nothing changed, so an unchanged batch is silent even
            // when notify is true.
            if (CollectionUtils.isNotEmpty(modified) && notify) {
                ConversationChangeNotifier.notifyConversationsChanged(modified);
            }
        }
    }

    /**
     * Changes the cached team conversation's name only when it still shows the old team name or
     * the bare team id. A name set some other way is kept. The avatar and mute are always synced
     * to newTeamData.
     */
    public void completeDataByTeam(String oldTeamName, TeamData newTeamData, boolean notify) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        if (newTeamData == null) {
            return;
        }

        Logger.d(TAG, "completeDataByTeam oldName: " + oldTeamName + ",newName: " + newTeamData.getName());

        String conversationId = V2NIMConversationIdUtil.conversationId(newTeamData.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
        ConversationImpl conversation = (ConversationImpl) ConversationCache.getInstance().getConversation(conversationId);

        if (conversation == null) {
            Logger.d(TAG, "completeDataByTeam conversation is null,return");
            return;
        }

        boolean isChanged = false;
        String newTeamName = newTeamData.getName();
        if (!TextUtils.isEmpty(newTeamName)) {
            // Same precedence as in completeDataByUser. Example: old "Dev" and new "Dev Team"
            // rename a conversation named "Dev" or named by the team id, but leave one named
            // "Backend".
            if (TextUtils.equals(oldTeamName, conversation.getName()) && !newTeamName.equals(oldTeamName)
                    || TextUtils.equals(newTeamData.getId(), conversation.getName())) {
                conversation.setName(newTeamName);
                isChanged = true;
            }
        } else {
            // When the new team name is empty, the team id becomes the name, but only if the
            // conversation showed the old team name.
            if (TextUtils.equals(oldTeamName, conversation.getName())) {
                conversation.setName(newTeamData.getId());
                isChanged = true;
            }
        }

        String oldTeamAvatar = conversation.getAvatar();
        String newTeamAvatar = newTeamData.getIcon();
        if (!TextUtils.equals(newTeamAvatar, oldTeamAvatar)) {
            conversation.setAvatar(newTeamAvatar);
            isChanged = true;
        }

        boolean oldNotify = conversation.isMute();
        boolean newNotify = false;
        TeamMessageNotifyTypeEnum notifyTypeEnum = newTeamData.getMessageNotifyType();
        if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
            newNotify = false;
        } else {
            newNotify = true;
        }
        if (oldNotify != newNotify) {
            conversation.setMute(newNotify);
            isChanged = true;
        }

        Logger.d(TAG, "completeDataByTeam 2 isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());
        if (isChanged && notify) {
            ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.toList(conversation));
        }
    }

    /**
     * Super-team version of the unconditional completeDataByTeam. The name becomes the super-team
     * name or its id, and the avatar and mute are synced. One notification is sent if anything
     * changed and notify is true.
     */
    public void completeDataBySuperTeam(SuperTeamInfo newTeamInfo, boolean notify) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        if (newTeamInfo == null) {
            return;
        }

        String conversationId = V2NIMConversationIdUtil.conversationId(newTeamInfo.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
        ConversationImpl conversation = (ConversationImpl) ConversationCache.getInstance().getConversation(conversationId);

        if (conversation == null) {
            return;
        }

        boolean isChanged = false;
        String newTeamName = newTeamInfo.getName();
        if (!TextUtils.isEmpty(newTeamName)) {
            if (!newTeamName.equals(conversation.getName())) {
                isChanged = true;
                conversation.setName(newTeamName);
            }
        } else {
            if (!TextUtils.equals(newTeamInfo.getId(), conversation.getName())) {
                isChanged = true;
                conversation.setName(newTeamInfo.getId());
            }
        }

        String oldTeamAvatar = conversation.getAvatar();
        String newTeamAvatar = newTeamInfo.getIcon();
        if (!TextUtils.equals(newTeamAvatar, oldTeamAvatar)) {
            conversation.setAvatar(newTeamAvatar);
            isChanged = true;
        }

        boolean oldNotify = conversation.isMute();
        boolean newNotify = false;
        TeamMessageNotifyTypeEnum notifyTypeEnum = newTeamInfo.getMessageNotifyType();
        if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
            newNotify = false;
        } else {
            newNotify = true;
        }
        if (oldNotify != newNotify) {
            conversation.setMute(newNotify);
            isChanged = true;
        }

        Logger.d(TAG, "completeDataBySuperTeam 1 isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());
        if (isChanged && notify) {
            ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.toList(conversation));
        }
    }

    /**
     * Batch form for super teams, with the same rules as completeDataByTeams: conversation ids are
     * mapped to team info, only cached conversations are updated, and one notification lists the
     * changed ones.
     */
    public void completeDataBySuperTeams(List<SuperTeamInfo> list, boolean notify) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        Map<String, SuperTeamInfo> temp = new HashMap<>();
        for (SuperTeamInfo team : list) {
            String conversationId = V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
            if (!TextUtils.isEmpty(conversationId)) {
                temp.put(conversationId, team);
            }
        }
        List<V2NIMConversation> conversations = ConversationCache.getInstance().getConversations(temp.keySet());
        if (!CollectionUtils.isEmpty(conversations)) {
            List<V2NIMConversation> modified = new ArrayList<>();
            for (V2NIMConversation c2 : conversations) {
                ConversationImpl conversation = (ConversationImpl) c2;
                if (conversation == null) {
                    continue;
                }
                SuperTeamInfo newTeamInfo = temp.get(conversation.getConversationId());
                if (newTeamInfo == null) {
                    continue;
                }

                boolean isChanged = false;
                String newTeamName = newTeamInfo.getName();
                if (!TextUtils.isEmpty(newTeamName)) {
                    if (!newTeamName.equals(conversation.getName())) {
                        isChanged = true;
                        conversation.setName(newTeamName);
                    }
                } else {
                    if (!TextUtils.equals(newTeamInfo.getId(), conversation.getName())) {
                        isChanged = true;
                        conversation.setName(newTeamInfo.getId());
                    }
                }

                String oldTeamAvatar = conversation.getAvatar();
                String newTeamAvatar = newTeamInfo.getIcon();
                if (!TextUtils.equals(newTeamAvatar, oldTeamAvatar)) {
                    conversation.setAvatar(newTeamAvatar);
                    isChanged = true;
                }

                boolean oldNotify = conversation.isMute();
                boolean newNotify = false;
                TeamMessageNotifyTypeEnum notifyTypeEnum = newTeamInfo.getMessageNotifyType();
                if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
                    newNotify = false;
                } else {
                    newNotify = true;
                }
                if (oldNotify != newNotify) {
                    conversation.setMute(newNotify);
                    isChanged = true;
                }

                if (isChanged) {
                    modified.add(conversation);
                }
                Logger.d(TAG, "completeDataBySuperTeams isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());
            }
            if (CollectionUtils.isNotEmpty(modified) && notify) {
                ConversationChangeNotifier.notifyConversationsChanged(modified);
            }
        }
    }

    /**
     * Super-team version of the conditional rename. The name changes only if it shows the old team
     * name or the bare team id. The avatar and mute are always synced.
     */
    public void completeDataBySuperTeam(String oldTeamName, SuperTeamInfo newTeamInfo, boolean notify) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        if (newTeamInfo == null) {
            return;
        }

        Logger.d(TAG, "completeDataBySuperTeam oldName: " + oldTeamName + ",newName: " + newTeamInfo.getName());

        String conversationId = V2NIMConversationIdUtil.conversationId(newTeamInfo.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
        ConversationImpl conversation = (ConversationImpl) ConversationCache.getInstance().getConversation(conversationId);

        if (conversation == null) {
            return;
        }

        boolean isChanged = false;
        String newTeamName = newTeamInfo.getName();
        if (!TextUtils.isEmpty(newTeamName)) {
            // && binds tighter than ||. The rename happens when the name matches the old name and
            // the new one differs, or when the name is exactly the team id.
            if (TextUtils.equals(oldTeamName, conversation.getName()) && !newTeamName.equals(oldTeamName)
                    || TextUtils.equals(newTeamInfo.getId(), conversation.getName())) {
                conversation.setName(newTeamName);
                isChanged = true;
            }
        } else {
            if (TextUtils.equals(oldTeamName, conversation.getName())) {
                conversation.setName(newTeamInfo.getId());
                isChanged = true;
            }
        }

        String oldTeamAvatar = conversation.getAvatar();
        String newTeamAvatar = newTeamInfo.getIcon();
        if (!TextUtils.equals(newTeamAvatar, oldTeamAvatar)) {
            conversation.setAvatar(newTeamAvatar);
            isChanged = true;
        }

        boolean oldNotify = conversation.isMute();
        boolean newNotify = false;
        TeamMessageNotifyTypeEnum notifyTypeEnum = newTeamInfo.getMessageNotifyType();
        if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
            newNotify = false;
        } else {
            newNotify = true;
        }
        if (oldNotify != newNotify) {
            conversation.setMute(newNotify);
            isChanged = true;
        }

        Logger.d(TAG, "completeDataBySuperTeam 2 isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());
        if (isChanged && notify) {
            ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.toList(conversation));
        }
    }

    /**
     * Writes one conversation as a full row. Returns false when the SDK is not ready, the database
     * is not open, the conversation is null, or an exception is thrown, for example from a null
     * type when getType().getValue() is called.
     */
    public boolean insertOrReplaceConversation(final ConversationImpl conversation) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        try {
            SqlDatabase db = database();
            if (db == null) {
                return false;
            }

            if (conversation == null) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("conversation_id", conversation.getConversationId());
            values.put("type", conversation.getType().getValue());
            values.put("stick_top", conversation.isStickTop() ? 1 : 0);
            // An empty or null group list is stored as "". fromJsonArray reads that back as an
            // empty list, so the value survives the round trip.
            values.put("group_ids", toJsonArray(conversation.getGroupIds()));
            values.put("local_extension", conversation.getLocalExtension());
            values.put("server_extension", conversation.getServerExtension());
            // The last message is stored as the text from getLastMessageProperty plus a status.
            // queryAllConversations hands both back to setLastMessage when it reads the row.
            values.put("last_message", conversation.getLastMessageProperty());
            values.put("last_message_status", conversation.getLastMessageStatus());
            values.put("unread_count", conversation.getUnreadCount());
            values.put("create_time", conversation.getCreateTime());
            values.put("sort_order", conversation.getSortOrder());
            values.put("update_time", conversation.getUpdateTime());
            values.put("is_local", conversation.isLocal());
            values.put("last_read_time", conversation.getLastReadTime());
            // replace inserts the row or swaps out one that conflicts with it under the table's
            // unique constraints. Its return value is ignored, so true here only means nothing was
            // thrown.
            db.replace("conversation", null, values);

            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "insertOrReplaceConversation error", e);
            return false;
        }
    }

    /**
     * The task captures the conversation object, so it writes the object's state as it is when the
     * task runs, not as it was when this method was called.
     */
    public void insertOrReplaceConversationAsync(final ConversationImpl conversation) {

        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                insertOrReplaceConversation(conversation);
            }
        });
    }

    /**
     * Writes every conversation inside one transaction. If any element fails, for example one that
     * is not a ConversationImpl, no row from the batch is kept and false is returned. Null and
     * empty collections return false without opening a transaction.
     */
    public boolean insertOrReplaceConversations(final Collection<V2NIMConversation> conversationCollection) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        if (conversationCollection == null || conversationCollection.isEmpty()) {
            return false;
        }

        SqlDatabase database = null;
        try {
            database = database();
            if (database == null) {
                return false;
            }

            database.beginTransaction();
            for (V2NIMConversation v2NIMConversation : conversationCollection) {
                ConversationImpl conversation = (ConversationImpl) v2NIMConversation;
                ContentValues values = new ContentValues();
                values.put("conversation_id", conversation.getConversationId());
                values.put("type", conversation.getType().getValue());
                values.put("stick_top", conversation.isStickTop() ? 1 : 0);
                values.put("group_ids", toJsonArray(conversation.getGroupIds()));
                values.put("local_extension", conversation.getLocalExtension());
                values.put("server_extension", conversation.getServerExtension());
                values.put("last_message", conversation.getLastMessageProperty());
                values.put("last_message_status", conversation.getLastMessageStatus());
                values.put("unread_count", conversation.getUnreadCount());
                values.put("create_time", conversation.getCreateTime());
                values.put("sort_order", conversation.getSortOrder());
                values.put("update_time", conversation.getUpdateTime());
                values.put("is_local", conversation.isLocal());
                values.put("last_read_time", conversation.getLastReadTime());
                database.replace("conversation", null, values);
            }
            // Only after this call does endTransaction commit. Any path that skips it makes the
            // finally block roll the batch back.
            database.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "insertOrReplaceConversations error", e);
        } finally {
            // endTransaction runs on success and on failure alike. The null check covers the case
            // where database() returned nothing, and its own errors are logged and not thrown.
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Throwable e) {
                    Logger.e(TAG, "insertOrReplaceConversations endTransaction error", e);
                }
            }
        }
        return false;
    }

    public void insertOrReplaceConversationsAsync(final Collection<V2NIMConversation> conversationCollection) {

        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                insertOrReplaceConversations(conversationCollection);
            }
        });
    }

    /**
     * Inside one transaction, deletes every row that is not local and writes the given collection.
     * Local rows survive unless the collection replaces them. An empty or null collection returns
     * false and deletes nothing.
     */
    public boolean resetConversations(final Collection<V2NIMConversation> collection) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        if (collection == null || collection.isEmpty()) {
            return false;
        }

        SqlDatabase database = null;
        try {
            database = database();
            if (database == null) {
                return false;
            }

            database.beginTransaction();
            // drop all non-local rows before writing the new set
            clearRemote();
            // clearRemote catches its own exceptions and its result is ignored, so the writes go
            // ahead even if that delete did not happen.
            for (V2NIMConversation v2NIMConversation : collection) {
                ConversationImpl conversation = (ConversationImpl) v2NIMConversation;
                ContentValues values = new ContentValues();
                values.put("conversation_id", conversation.getConversationId());
                values.put("type", conversation.getType().getValue());
                values.put("stick_top", conversation.isStickTop() ? 1 : 0);
                values.put("group_ids", toJsonArray(conversation.getGroupIds()));
                values.put("local_extension", conversation.getLocalExtension());
                values.put("server_extension", conversation.getServerExtension());
                values.put("last_message", conversation.getLastMessageProperty());
                values.put("last_message_status", conversation.getLastMessageStatus());
                values.put("unread_count", conversation.getUnreadCount());
                values.put("create_time", conversation.getCreateTime());
                values.put("sort_order", conversation.getSortOrder());
                values.put("update_time", conversation.getUpdateTime());
                values.put("is_local", conversation.isLocal());
                values.put("last_read_time", conversation.getLastReadTime());
                database.replace("conversation", null, values);
            }
            database.setTransactionSuccessful();

            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "resetConversations error", e);
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Throwable e) {
                    Logger.e(TAG, "resetConversations endTransaction error", e);
                }
            }
        }
        return false;
    }

    /**
     * Queues resetConversations on the shared executor. The collection is read only when the task
     * runs.
     */
    public void resetConversationsAsync(final Collection<V2NIMConversation> collection) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        executeDBTask(new Runnable() {
            @Override
            public void run() {
                resetConversations(collection);
            }
        });
    }

    /**
     * Deletes the conversation row. When clearMessage is true it also clears that conversation's
     * messages and recent contact and sends deletion notifications. If database() returns null,
     * the delete throws, is caught, and the method returns false.
     */
    public boolean deleteConversation(String conversationId, boolean clearMessage) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }
        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }

        try {
            String whereClause = String.format(FORMAT_EQUAL_ONE_COL, "conversation_id");
            String[] whereArgs = {conversationId};
            database().delete("conversation", whereClause, whereArgs);
            if (!clearMessage) {
                return true;
            }
            // Runs only after the row delete succeeded and outside any transaction. If clearing
            // throws, the row is already gone but the method still returns false.
            clearConversationMessage(conversationId);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "deleteConversation error", e);
        }

        return false;
    }

    /**
     * Maps the conversation type to a SessionTypeEnum and clears messages and the recent contact
     * for that session. Types other than P2P, TEAM and SUPER_TEAM leave it at None, and then
     * nothing is done.
     */
    private static void clearConversationMessage(String conversationId) {
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversationId);
        SessionTypeEnum sessionTypeEnum = SessionTypeEnum.None;
        switch (type) {
            case V2NIM_CONVERSATION_TYPE_P2P:
                sessionTypeEnum = SessionTypeEnum.P2P;
                break;
            case V2NIM_CONVERSATION_TYPE_TEAM:
                sessionTypeEnum = SessionTypeEnum.Team;
                break;
            case V2NIM_CONVERSATION_TYPE_SUPER_TEAM:
                sessionTypeEnum = SessionTypeEnum.SUPER_TEAM;
                break;
            default:
                break;
        }

        if (sessionTypeEnum != SessionTypeEnum.None) {
            MsgDBHelper.clearMessage(targetId, sessionTypeEnum, false);
            MsgDBHelper.deleteRecentContact(targetId, sessionTypeEnum);

            RecentContactRequest request = new RecentContactRequest();
            request.setContactId(targetId);
            request.setSessionType(sessionTypeEnum);
            // Sends two notifications: a recent-contact deletion through DataSyncNotifier, and a
            // conversation deletion through LocalConversationNotificationCenter, with the id
            // rebuilt from the target id and session type.
            DataSyncNotifier.notifyRecentContactDeleted(request);

            LocalConversationNotificationCenter.notifyConversationDeleted(Collections.singletonList(V2NIMConversationIdUtil.conversationId(targetId, sessionTypeEnum)));
        }
    }

    public void deleteConversationAsync(final String conversationId, final boolean clearMessage) {

        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                deleteConversation(conversationId, clearMessage);
            }
        });
    }

    /**
     * Deletes many rows with one statement that has one placeholder per id. For example, three ids
     * give "conversation_id IN (?,?,?)", bound in list order. With clearMessage true, each id is
     * then cleared one by one.
     */
    public boolean deleteConversations(List<String> conversationIds, boolean clearMessage) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }
        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        if (conversationIds == null || conversationIds.isEmpty()) {
            return false;
        }

        try {
            String whereClause = String.format(FORMAT_IN_ONE_COL, "conversation_id", TextUtils.join(",", Collections.nCopies(conversationIds.size(), "?")));
            String[] whereArgs = conversationIds.toArray(new String[0]);
            database().delete("conversation", whereClause, whereArgs);
            if (!clearMessage) {
                return true;
            }
            // Each id is cleared separately, so each deleted conversation sends its own pair of
            // notifications.
            for (String conversationId : conversationIds) {
                clearConversationMessage(conversationId);
            }
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "deleteConversations error", e);
        }

        return false;
    }

    public void deleteConversationsAsync(final List<String> conversationIds, final boolean clearMessage) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        executeDBTask(new Runnable() {
            @Override
            public void run() {
                deleteConversations(conversationIds, clearMessage);
            }
        });
    }

    /**
     * Sets stick_top to 1 or 0 for one id with a parameterized UPDATE. There is no empty-id check,
     * and true is returned even when no row matched.
     */
    public boolean stickTopConversation(String conversationId, final boolean stickTop) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }
        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        try {
            String sql = String.format(FORMAT_UPDATE_ONE_COL, "conversation", "stick_top", "conversation_id");
            Object[] bindArgs = {stickTop ? 1 : 0, conversationId};
            database().execSQL(sql, bindArgs);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "stickTopConversation error", e);
        }
        return false;
    }

    public void stickTopConversationAsync(final String conversationId, final boolean stickTop) {

        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                stickTopConversation(conversationId, stickTop);
            }
        });
    }

    /**
     * Writes last_read_time for one conversation. An empty id returns false. A missing row is not
     * reported: if nothing throws, the result is true.
     */
    public boolean updateConversationLastReadTime(String conversationId, long lastReadTime) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }
        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }

        try {
            String sql = String.format(FORMAT_UPDATE_ONE_COL, "conversation", "last_read_time", "conversation_id");
            Object[] bindArgs = {lastReadTime, conversationId};
            database().execSQL(sql, bindArgs);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "updateConversationLastReadTime error", e);
        }
        return false;
    }

    /**
     * Writes many read times in one transaction. Entries with an empty id are skipped. A null Long
     * value throws while being unboxed, and that rolls back the whole batch and returns false.
     */
    public boolean updateConversationLastReadTimes(Map<String, Long> conversationId2LastReadTimeMap) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }
        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        if (conversationId2LastReadTimeMap == null || conversationId2LastReadTimeMap.isEmpty()) {
            return false;
        }

        SqlDatabase database = null;
        try {
            database = database();
            if (database == null) {
                return false;
            }

            database.beginTransaction();
            for (Map.Entry<String, Long> entry : conversationId2LastReadTimeMap.entrySet()) {
                String conversationId = entry.getKey();
                long lastReadTime = entry.getValue();
                if (TextUtils.isEmpty(conversationId)) {
                    continue;
                }

                String sql = String.format(FORMAT_UPDATE_ONE_COL, "conversation", "last_read_time", "conversation_id");
                Object[] bindArgs = {lastReadTime, conversationId};
                database.execSQL(sql, bindArgs);
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "updateConversationLastReadTimes error", e);
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Throwable e) {
                    Logger.e(TAG, "endTransaction error", e);
                }
            }
        }

        return false;
    }

    /**
     * Queues the single-row read-time update. The parameters are effectively final, so the
     * anonymous Runnable can capture them without the final keyword.
     */
    public void updateConversationLastReadTimeAsync(String conversationId, long lastReadTime) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        executeDBTask(new Runnable() {
            @Override
            public void run() {
                updateConversationLastReadTime(conversationId, lastReadTime);
            }
        });
    }

    /**
     * Sets only local_extension. A null value is rejected, but an empty string is accepted and
     * stored, which clears the field.
     */
    public boolean updateConversation(String conversationId, String localExtension) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        if (TextUtils.isEmpty(conversationId) || localExtension == null) {
            return false;
        }

        try {
            String sql = String.format(FORMAT_UPDATE_ONE_COL, "conversation", "local_extension", "conversation_id");
            String[] bindArgs = {localExtension, conversationId};
            database().execSQL(sql, bindArgs);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "updateConversation error", e);
        }

        return false;
    }

    public void updateConversationAsync(final String conversationId, final String localExtension) {

        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                updateConversation(conversationId, localExtension);
            }
        });
    }

    /**
     * Updates any set of columns for one row. The keys of contentValues must be column names of
     * the conversation table. Null or empty values and an empty id return false without touching
     * the database.
     */
    public boolean updateConversation(String conversationId, ContentValues contentValues) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        if (TextUtils.isEmpty(conversationId) || contentValues == null || contentValues.size() == 0) {
            return false;
        }

        try {
            SqlDatabase database = database();
            if (database == null) {
                return false;
            }

            String whereClause = String.format(FORMAT_EQUAL_ONE_COL, "conversation_id");
            String[] whereArgs = {conversationId};
            database.update("conversation", contentValues, whereClause, whereArgs);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "updateConversation error", e);
        }
        return false;
    }

    public void updateConversationAsync(final String conversationId, final ContentValues contentValues) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        executeDBTask(() -> updateConversation(conversationId, contentValues));
    }

    /**
     * Applies a different ContentValues to each conversation id inside one transaction. Any
     * failure rolls back every update in the map.
     */
    public boolean updateConversations(Map<String, ContentValues> conversationIdMap) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        if (conversationIdMap == null || conversationIdMap.isEmpty()) {
            return false;
        }

        SqlDatabase database = null;
        try {
            database = database();
            if (database == null) {
                return false;
            }

            database.beginTransaction();

            for (Map.Entry<String, ContentValues> entry : conversationIdMap.entrySet()) {
                String whereClause = String.format(FORMAT_EQUAL_ONE_COL, "conversation_id");
                String[] whereArgs = {entry.getKey()};
                database.update("conversation", entry.getValue(), whereClause, whereArgs);
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "updateConversations error", e);
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Throwable e) {
                    Logger.e(TAG, "updateConversations endTransaction error", e);
                }
            }
        }
        return false;
    }

    public void updateConversationsAsync(final Map<String, ContentValues> conversationIdMap) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        executeDBTask(() -> updateConversations(conversationIdMap));
    }

    /**
     * Sets unread_count to 0 on every row, local and remote, with the 0 passed as a bound
     * argument.
     */
    public boolean clearAllUnreadCount() {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        try {
            String sql = String.format(FORMAT_UPDATE_ONE_COL_ALL, "conversation", "unread_count");
            Integer[] bindArgs = {0};
            database().execSQL(sql, bindArgs);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "clearAllUnreadCount error", e);
        }
        return false;
    }

    public void clearAllUnreadCountAsync() {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                clearAllUnreadCount();
            }
        });
    }

    /**
     * Sets unread_count to 0 for the listed ids in one statement. Null or empty lists return
     * false.
     */
    public boolean clearUnreadCountByIds(List<String> conversationIds) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        if (conversationIds == null || conversationIds.isEmpty()) {
            return false;
        }

        try {
            String sql = String.format(FORMAT_UPDATE_ONE_COL_IN, "conversation", "unread_count", "conversation_id", TextUtils.join(",", Collections.nCopies(conversationIds.size(), "?")));
            // Bind order must follow the placeholders. For two ids the SQL is "UPDATE conversation
            // SET unread_count=? WHERE conversation_id IN (?,?)" with arguments {0, id1, id2},
            // which is why the 0 goes first.
            Object[] bindArgs = new Object[conversationIds.size() + 1];
            int index = 0;
            bindArgs[index++] = 0;
            for (String conversationId : conversationIds) {
                bindArgs[index++] = conversationId;
            }

            database().execSQL(sql, bindArgs);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "clearUnreadCountByIds error", e);
        }
        return false;
    }

    public void clearUnreadCountByIdsAsync(final List<String> conversationIds) {
        if (!SdkConfig.isInitialized() || !SdkConfig.isV2Enabled()) {
            return;
        }

        executeDBTask(new Runnable() {
            @Override
            public void run() {
                clearUnreadCountByIds(conversationIds);
            }
        });
    }

    /**
     * Deletes every row, including local ones. resetConversations uses clearRemote instead so that
     * local rows are kept.
     */
    public boolean clear() {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        try {
            String sql = String.format(FORMAT_DELETE_ALL, "conversation");
            database().execSQL(sql);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "clear error", e);
        }
        return false;
    }

    /**
     * Deletes only the rows whose is_local is 0. Rows written with isLocal true stay.
     * resetConversations calls this inside its transaction.
     */
    public boolean clearRemote() {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isV2Enabled()) {
            return false;
        }

        try {
            String whereClause = String.format(FORMAT_EQUAL_ONE_COL, "is_local");
            String[] whereArgs = {"0"};
            database().delete("conversation", whereClause, whereArgs);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, "clearRemote error", e);
        }
        return false;
    }

    /**
     * Returns the already opened main V2 database, which may be null. Callers that use it without
     * a null check depend on their catch blocks to turn the resulting exception into false.
     */
    private SqlDatabase database() {
        return V2MainDatabaseManager.getInstance().getOpenedDatabase();
    }

    private Cursor rawQuery(String sql) {
        return rawQuery(sql, null);
    }

    /**
     * Never throws: any failure is logged and null is returned, so callers have to handle a null
     * cursor.
     */
    private Cursor rawQuery(String sql, String[] args) {
        try {
            return database().rawQuery(sql, args);
        } catch (Throwable e) {
            Logger.d("raw query error", e);
        }
        return null;
    }

    /**
     * Parses stored group ids. For example, the text ["work","vip"] gives [work, vip]. Null, empty
     * or malformed text gives a new empty list, so callers never get null.
     */
    private List<String> fromJsonArray(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return new ArrayList<>();
        }
        try {
            JSONArray arr = new JSONArray(jsonStr);
            List<String> groups = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                groups.add(arr.getString(i));
            }
            return groups;
        } catch (Throwable e) {
            Logger.d("fromJsonArray error", e);
            return new ArrayList<>();
        }
    }

    /**
     * Serializes group ids into the JSON array text stored in group_ids. A null or empty list, or
     * any failure, gives "", which fromJsonArray reads back as an empty list.
     */
    public String toJsonArray(List<String> groups) {
        if (groups == null || groups.isEmpty()) {
            return "";
        }
        try {
            JSONArray arr = new JSONArray();
            for (String groupId : groups) {
                arr.put(groupId);
            }
            return arr.toString();
        } catch (Throwable e) {
            Logger.d("toJsonArray error", e);
        }
        return "";
    }

    /**
     * These templates are filled by String.format with table and column names only. Row values
     * always go through ? placeholders and bind arguments.
     */
    private static final String FORMAT_DELETE_ALL = "DELETE FROM %s";
    private static final String FORMAT_EQUAL_ONE_COL = "%s=?";
    private static final String FORMAT_IN_ONE_COL = "%s IN (%s)";

    private static final String FORMAT_UPDATE_ONE_COL = "UPDATE %s SET %s=? WHERE %s=?";
    private static final String FORMAT_UPDATE_ONE_COL_ALL = "UPDATE %s SET %s=?";
    private static final String FORMAT_UPDATE_ONE_COL_IN = "UPDATE %s SET %s=? WHERE %s IN (%s)";

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe without explicit locking.
     */
    private static class InstanceHolder {
        private static final V2ConversationDBHelper INSTANCE = new V2ConversationDBHelper();
    }
}
