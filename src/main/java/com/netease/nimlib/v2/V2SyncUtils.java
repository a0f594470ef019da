/*
 * Runs the login data sync as a chain of requests, where each step starts from the response
 * callback of the one before. The first request carries the team, friend and own-info time tags.
 * If cloud conversations are enabled, the cursor-based conversation sync runs next. A second
 * request then carries the remaining time tags, and its response clears the data-syncing flag,
 * saves the new sync tag, rebuilds the conversation cache and reports MAIN as completed. At full
 * sync level, team and super team members are then fetched in batches, each batch sent only after
 * the previous one succeeds. Progress is reported through per-area notifiers and DataSyncNotifier
 * states.
 */
package com.netease.nimlib.v2;

import com.netease.nimlib.push.packet.property.Property;
import android.util.Pair;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.async.RequestCallback;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.constant.SyncKeys;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.ipc.model.SyncTimeTags;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.plugin.interact.IMixPushInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.report.SyncReporter;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncLevel;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.sync.SessionSyncManager;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.SyncingConversationCache;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;
import com.netease.nimlib.v2.notification.TeamNotificationCenter;
import com.netease.nimlib.v2.protocol.request.SyncDataRequest;
import com.netease.nimlib.v2.protocol.request.SyncSuperTeamMembersRequest;
import com.netease.nimlib.v2.protocol.request.SyncTeamMembersRequest;
import com.netease.nimlib.v2.response.SyncConversationsResponse;
import com.netease.nimlib.v2.response.SyncDataResponse;
import com.netease.nimlib.v2.config.SyncCursorStore;
import com.netease.nimlib.v2.conversation.request.SyncConversationsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so all sync state lives in LoginDataCache, AccountInfo,
 * SyncCursorStore and the conversation caches that these methods read and write.
 */
public class V2SyncUtils {
    /**
     * 同步数据
     */
    public static void syncData() {
        Logger.info("V2SyncUtils", "syncData");
        // MAIN is reported as SYNCING here. The matching COMPLETED is sent only from
        // processV2SyncResponse, and only when it gets past its early return for a fake response.
        DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_MAIN, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_SYNCING, null);
        // The tags are read once, and this same object is passed down the chain, so both sync
        // requests use this snapshot rather than a fresh read.
        SyncTimeTags syncTimeTags = LoginDataCache.getSyncTimeTags();
        //重置上报数据
        SyncReporter.reset();
        // SyncReporter is reset before any request is sent, so the results reported in the later
        // callbacks belong to this run.
        syncV2Team(syncTimeTags);
    }

    /**
     * 同步群列表、好友及个人信息
     */
    private static void syncV2Team(final SyncTimeTags syncTimeTags) {
        // 通知UI进入“正在同步中”
        TeamNotificationCenter.notifySyncStarted();

        Logger.info("V2SyncUtils", "syncV2Team start");

        // Maps each sync tag key to the last time tag stored for it. The server is asked only for
        // changes after these values. This request carries the seven keys put below.
        Property reader = new Property();
        long tinfoTimeTag = syncTimeTags.getTeamInfoTimeTag();
        reader.put(SyncKeys.SyncTagType.TINFO.value(), tinfoTimeTag);
        long superTinfoTimeTag = syncTimeTags.getSuperTeamInfoTimeTag();
        reader.put(SyncKeys.SyncTagType.SUPER_TINFO.value(), superTinfoTimeTag);
        long tlistTimeTag = syncTimeTags.getMyTeamListTimeTag();
        reader.put(SyncKeys.SyncTagType.MY_TLIST.value(), tlistTimeTag);
        long superTlistTimeTag = syncTimeTags.getMySuperTeamListTimeTag();
        reader.put(SyncKeys.SyncTagType.MY_SUPER_TLIST.value(), superTlistTimeTag);
        long friendListTimeTag = syncTimeTags.getFriendListTimeTag();
        reader.put(SyncKeys.SyncTagType.FREIND_LIST.value(), friendListTimeTag);
        long myInfoTimeTag = syncTimeTags.getMyInfoTimeTag();
        reader.put(SyncKeys.SyncTagType.MY_INFO.value(), myInfoTimeTag);
        long friendInfoTimeTag = syncTimeTags.getFriendInfoTimeTag();
        reader.put(SyncKeys.SyncTagType.FRIEND_INFO.value(), friendInfoTimeTag);

        SyncDataRequest request = new SyncDataRequest();
        request.setTimeTags(reader);
        // Team info, friend list and own info are fetched first. Everything else runs only after
        // this request returns.
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // The base handling runs first on both branches, before any notice or follow-up
                // request.
                super.onResponse(response);
                // On failure conversations are skipped, but other data is still synced so the
                // chain ends and MAIN is reported COMPLETED.
                if (!response.isHttpOk()) {
                    Logger.info("V2SyncUtils", "syncV2Team fail");
                    // A failure is reported here. On success nothing is reported at this step, and
                    // the result comes from the second request's callback instead.
                    SyncReporter.reportSyncResult(false, response.getStatusCode());
                    TeamNotificationCenter.notifySyncFailed(new V2NIMErrorImpl(response.getStatusCode()));
                    syncV2OtherData(syncTimeTags);
                    return;
                }
                // The team notice finishes before the conversation sync starts, so team listeners
                // are not held up by the later steps.
                TeamNotificationCenter.notifySyncFinished();
                Logger.info("V2SyncUtils", "syncV2Team success");

                // With cloud conversations on, the other-data request waits for the conversation
                // callback. syncV2Conversation calls it with false on failure and true on success,
                // so the chain goes on either way once a response arrives.
                if (SdkConfig.isV2CloudConversationEnabled()) {
                    //sync v2 conversation
                    syncV2Conversation(aBoolean -> {
                        // Boolean.TRUE.equals treats a null argument like false, so the cache is
                        // reloaded only after a confirmed success.
                        if (Boolean.TRUE.equals(aBoolean)) {
                            // The conversations and unread count are reloaded before the change is
                            // dispatched, so listeners see the refreshed data.
                            ConversationCache.getInstance().reloadConversations();
                            ConversationCache.getInstance().reloadTotalUnreadCount();
                            ConversationCache.getInstance().dispatchConversationChanged();
                        }

                        // run server sync
                        syncV2OtherData(syncTimeTags);
                    });
                } else {
                    Logger.info("V2SyncUtils", "enableV2CloudConversation is false and syncV2OtherData directly");
                    //run server sync
                    syncV2OtherData(syncTimeTags);
                }

            }
        });
    }

    /**
     * 同步云端会话
     */
    public static void syncV2Conversation(RequestCallback<Boolean> syncConversationCallback) {
        // Public entry point. The callback may be null, and every use of it is null-checked. It is
        // invoked before the syncing flag is cleared on both paths, so code in the callback still
        // sees the cache marked as syncing.
        Logger.info("V2SyncUtils", "syncV2Conversation start ");

        ConversationChangeNotifier.notifySyncStarted();
        // The syncing flag is set before the request goes out, and both response branches set it
        // back to false.
        SyncingConversationCache.getInstance().setSyncing(true);

        long lastCursor = SyncCursorStore.getSyncConversationCursor();
        // After a SqlCipher reset, the flag is cleared for the current account and the request
        // starts from cursor 0, which asks for the full list. The flag is cleared before sending,
        // so it is used up even if this request fails, and the next call goes back to the stored
        // cursor.
        if (SyncCursorStore.isSqlCipherReset()) {
            SyncCursorStore.setSqlCipherReset(AccountInfo.getAccount(), false);
            lastCursor = 0L;
            Logger.info("V2SyncUtils", "syncConversations reset cursor");
        }

        SyncConversationsRequest request = new SyncConversationsRequest(lastCursor);
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (!baseResponse.isHttpOk()) {
                    Logger.info("V2SyncUtils", "syncV2Conversation fail");
                    if (syncConversationCallback != null) {
                        syncConversationCallback.onCallback(false);
                    }
                    SyncingConversationCache.getInstance().setSyncing(false);
                    ConversationChangeNotifier.notifySyncFailed(new V2NIMErrorImpl(baseResponse.getStatusCode()));
                    return;
                }
                Logger.info("V2SyncUtils", "syncV2Conversation success");
                // The cast is reached only on an OK response. It expects the dispatcher to deliver
                // a SyncConversationsResponse for this request.
                SyncConversationsResponse response = ((SyncConversationsResponse) baseResponse);
                // The synced conversations and the new cursor go into the syncing cache first, and
                // then the local conversations are loaded on top of them.
                SyncingConversationCache.getInstance().updateCache(response.getConversations(), response.getCursor());
                ConversationCache.getInstance().loadLocalConversations();

                if (syncConversationCallback != null) {
                    syncConversationCallback.onCallback(true);
                }
                SyncingConversationCache.getInstance().setSyncing(false);
                ConversationChangeNotifier.notifySyncFinished();
                // This runs last, after the syncing flag is false and the finish notice has been
                // sent.
                SyncingConversationCache.getInstance().processSyncConversationNotify();
            }
        });
    }

    /**
     * 除群列表外的其他sync数据
     */
    private static void syncV2OtherData(final SyncTimeTags syncTimeTags) {
        Property reader = new Property();
        // Start time for the two debug logs that measure how long building the tag map takes.
        long tempStart = System.currentTimeMillis();
        Logger.info("V2SyncUtils", "syncV2OtherData start");
        Logger.debug("V2SyncUtils", "syncV2OtherData after get Data,cost time = " + (System.currentTimeMillis() - tempStart));

        long unreadMessageTimeTag = syncTimeTags.getUnreadMessageTimeTag();
        reader.put(SyncKeys.SyncTagType.UNREAD_MESSAGE.value(), unreadMessageTimeTag);
        // This key is sent with a fixed 0 rather than a value read from syncTimeTags.
        reader.put(SyncKeys.SyncTagType.YSF_UNREAD_MSG.value(), 0);

        // 免打扰
        long dndPushTimeTag = syncTimeTags.getDndPushTimeTag();
        reader.put(SyncKeys.SyncTagType.DND_PUSH.value(), dndPushTimeTag);
        //音视频通话
        long avChatTimeTag = syncTimeTags.getAvChatTimeTag();
        reader.put(SyncKeys.SyncTagType.AVCHAT.value(), avChatTimeTag);
        // 拉取漫游
        long roamingTimeTag = syncTimeTags.getRoamingMsgTimeTag();
        reader.put(SyncKeys.SyncTagType.ROAMING_MSG.value(), roamingTimeTag);
        // 黑名单和静音
        long blackMuteTimeTag = syncTimeTags.getBlackAndMuteTimeTag();
        reader.put(SyncKeys.SyncTagType.BLACK_AND_MUTE.value(), blackMuteTimeTag);
        // 已读回执
        long msgReadTimeTag = syncTimeTags.getMsgReadTimeTag();
        reader.put(SyncKeys.SyncTagType.MSG_READ.value(), msgReadTimeTag);
        long donnopPushSyncTimeTag = syncTimeTags.getDonnopPushTimeTag();
        reader.put(SyncKeys.SyncTagType.DONNOP_PUSH.value(), donnopPushSyncTimeTag);
        // 漫游删除消息
        long roamDeleteMsgTimeTag = syncTimeTags.getRoamDeleteMsgTimeTag();
        reader.put(SyncKeys.SyncTagType.ROAM_DELETE_MSG.value(), roamDeleteMsgTimeTag);
        // 会话已读时间戳
        if (SdkConfig.getOptions().sessionReadAck) {
            long sessionAckListTimeTag = syncTimeTags.getSessionAckListTimeTag();
            reader.put(SyncKeys.SyncTagType.SESSION_ACK_LIST.value(), sessionAckListTimeTag);
            Logger.debug("V2SyncUtils", "syncV2OtherData session ack list, syncTimeTag=" + sessionAckListTimeTag);
        }
        // 机器人列表
        long robotListTimeTag = syncTimeTags.getRobotListTimeTag();
        reader.put(SyncKeys.SyncTagType.ROBOT_LIST.value(), robotListTimeTag);
        // 广播消息
        long broadcastMsgTimeTag = syncTimeTags.getBroadcastMsgTimeTag();
        reader.put(SyncKeys.SyncTagType.BROADCAST_MSG.value(), broadcastMsgTimeTag);
        // 信令消息
        long signallingMsgTimeTag = syncTimeTags.getSignallingMsgTimeTag();
        reader.put(SyncKeys.SyncTagType.SIGNALLING_MSG.value(), signallingMsgTimeTag);
        //超大群会话已读时间戳
        if (SdkConfig.getOptions().sessionReadAck) {
            long superTeamSessionAckListTimeTag = syncTimeTags.getSuperTeamSessionAckListTimeTag();
            Logger.debug("V2SyncUtils", "syncV2OtherData super team session ack list, syncTimeTag=" + superTeamSessionAckListTimeTag);
            reader.put(SyncKeys.SyncTagType.SUPERTEAM_SESSION_ACK_LIST.value(), superTeamSessionAckListTimeTag);
        }
        //单向删除消息
        long msgDeleteSelfTimeTag = syncTimeTags.getMsgDeleteSelfTimeTag();
        reader.put(SyncKeys.SyncTagType.MSG_DELETE_SELF.value(), msgDeleteSelfTimeTag);
        //云端会话置顶
        if (SdkConfig.getOptions().notifyStickTopSession) {
            long stickTopSessionTimeTag = syncTimeTags.getStickTopSessionTimeTag();
            reader.put(SyncKeys.SyncTagType.STICK_TOP_SESSION.value(), stickTopSessionTimeTag);
        }
        //清空会话历史消息
        long sessionHistoryMsgDel = syncTimeTags.getSessionHistoryMsgsDeleteTimeTag();
        reader.put(SyncKeys.SyncTagType.SESSION_HISTORY_MSGS_DELETE.value(), sessionHistoryMsgDel);
        //超大群漫游
        long superRoamMsgTimeTag = syncTimeTags.getSuperRoamingMsgTimeTag();
        reader.put(SyncKeys.SyncTagType.SUPER_ROAMING_MSG.value(), superRoamMsgTimeTag);
        //超大群漫游删除消息
        long roamSuperTeamDeleteMsg = syncTimeTags.getRoamSuperTeamDeleteMsgTimeTag();
        reader.put(SyncKeys.SyncTagType.ROAM_SUPERTEAM_DELETE_MSG.value(), roamSuperTeamDeleteMsg);
        //P2P及群消息修改
        long p2pTeamModifyLastMsg = syncTimeTags.getP2pTeamModifyMessageTimeTag();
        reader.put(SyncKeys.SyncTagType.P2P_TEAM_MODIFY_MMESSAGE.value(), p2pTeamModifyLastMsg);
        //超大群消息修改
        long superTeamModifyLastMsg = syncTimeTags.getSuperTeamModifyMessageTimeTag();
        reader.put(SyncKeys.SyncTagType.SUPERTEAM_MODIFY_MMESSAGE.value(), superTeamModifyLastMsg);


        Logger.debug("V2SyncUtils", "syncV2OtherData before send request,cost time = " + (System.currentTimeMillis() - tempStart));
        Logger.info("V2SyncUtils", "syncV2OtherData request sync time tags : " + syncTimeTags);

        // 通知UI进入“正在同步中”
        LocalConversationNotificationCenter.notifySyncStarted();

        SyncDataRequest request = new SyncDataRequest();
        request.setTimeTags(reader);
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);

                // The result is reported for every response, including the fake one that
                // processV2SyncResponse ignores.
                SyncReporter.reportSyncResult(response.isHttpOk(), response.getStatusCode());
                Logger.info("V2SyncUtils", "syncV2OtherData end,response is : " + response.isHttpOk());

                processV2SyncResponse(response);
            }
        });

        Logger.info("V2SyncUtils", "syncV2OtherData send login v2 sync data request");
    }

    /**
     * 处理数据同步的响应数据
     *
     * @param response 服务器返回的响应包
     */
    private static void processV2SyncResponse(BaseResponse response) {
        Logger.info("V2SyncUtils", "processV2SyncResponse start");
        // The mix-push plugin is told about every response, success, failure or fake, because this
        // call comes before any check.
        IMixPushInteract mixPushInteract = (IMixPushInteract) InteractManager.getInstance().getInteract(IMixPushInteract.class);
        if (mixPushInteract != null) {
            mixPushInteract.onLoginSyncResponse();
        }

        // 获取sync time tag，更新LoginDataCache
        long syncTimeTag = response instanceof SyncDataResponse ? ((SyncDataResponse) response).getSyncTimeTag() : 0L;
        // An OK response with a zero sync time tag carries no real sync result. Processing stops
        // here, so the data-syncing flag, saved tag and completion notices are left as they are.
        if (response.isHttpOk() && syncTimeTag == 0L) {
            Logger.info("V2SyncUtils", "this is fake sync response in ui process");
            return;
        }
        // The data-syncing flag is cleared on both success and failure. Only the fake-response
        // return leaves it set.
        AccountInfo.setDataSyncing(false);

        boolean success = response.isHttpOk();
        if (success) {
            // The tag is saved only on success. After a failure, the stored tag stays as it was,
            // so the next syncData reads the old tags from LoginDataCache.
            LoginDataCache.saveSyncTimeTag(syncTimeTag);
            //通知UI：数据同步完毕
            LocalConversationNotificationCenter.notifySyncFinished();

            SessionSyncManager.getInstance().onSyncDataCompleted(syncTimeTag);
            // The cache is cleared before reloading, so conversations loaded earlier in the chain
            // are replaced by what the finished sync wrote.
            ConversationCache.getInstance().clearCache();
            ConversationCache.getInstance().reloadConversations();
            ConversationCache.getInstance().reloadTotalUnreadCount();
            ConversationCache.getInstance().dispatchConversationChanged();
        } else {
            LocalConversationNotificationCenter.notifySyncFailed(new V2NIMErrorImpl(response.getStatusCode()));
        }
        Logger.info("V2SyncUtils", "SDK login sync data completed");

        // Login-sync completion and the MAIN COMPLETED state are reported on both the success and
        // failure paths.
        AccountInfo.onLoginSyncCompleted();

        DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_MAIN, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);

        V2NIMDataSyncLevel syncLevel = PushSettings.getInstance().getDataSyncLevel();
        Logger.info("V2SyncUtils", "syncV2OtherData syncLevel = " + syncLevel);
        // A null level is treated like FULL. Example: with level null the check is false, so both
        // member syncs run. Any non-null level other than FULL returns before they start.
        if (syncLevel != null && syncLevel != V2NIMDataSyncLevel.V2NIM_DATA_SYNC_TYPE_LEVEL_FULL) {
            return;
        }
        // Both member syncs get null conversations, so their batches are not ordered by
        // conversation. They start in the same call and then proceed independently.
        syncV2TeamMembers(null);
        syncV2SuperTeamMembers(null);


    }

    /**
     * 请求群成员信息
     *
     * @param conversations 最新的会话列表
     */
    private static void syncV2TeamMembers(final List<V2NIMConversation> conversations) {
        Logger.info("V2SyncUtils", "syncV2TeamMembers start");
        // When disabled, this returns before any TEAM_MEMBER state is sent, so no SYNCING or
        // COMPLETED is reported for that type.
        if (!SdkConfig.isTeamMemberSyncEnabled()) {
            Logger.info("V2SyncUtils", "syncV2TeamMembers disable");
            return;
        }
        DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_SYNCING, null);
        List<? extends Team> teams = TeamDBHelper.queryAllTeams();
        Map<String, Long> teamTagList = new HashMap<>();
        List<String> dirtyTids = new ArrayList<>();
        // A team with member tag 0 is marked dirty and also queued. Otherwise it is queued only
        // when its team tag is newer. Example: member tag 100 with team tag 150 is queued with
        // 100, but with team tag 90 it is skipped. The cast expects queryAllTeams to return
        // TeamData.
        for (Team t : teams) {
            long teamMemberSyncTimeTag = LoginDataCache.getTeamMemberSyncTimeTag(t.getId());
            // 当timetag为0时需要校验本地群成员信息
            if (teamMemberSyncTimeTag == 0) {
                dirtyTids.add(t.getId());
            }
            //当TimeTag为0或群信息时间戳大于群成员同步时间戳时，才去同步team member数据
            if (teamMemberSyncTimeTag == 0 || ((TeamData) t).getTimeTag() > teamMemberSyncTimeTag) {
                teamTagList.put(t.getId(), teamMemberSyncTimeTag);
            }
        }
        if (!dirtyTids.isEmpty()) {
            // Local members of teams with tag 0 are cleared before any member request is sent.
            TeamDBHelper.clearTeamMembers(false, dirtyTids);
        }
        Logger.info("V2SyncUtils", "syncV2TeamMembers clear team member dirty data, size =" + dirtyTids.size() + " , data = " + dirtyTids);
        // no need to sync team member，sync finish
        if (teamTagList.isEmpty()) {
            DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            Logger.info("V2SyncUtils", "syncV2TeamMembers no need to sync team member info ");
            return;
        }

        List<List<Pair<String, Long>>> requestTagList = buildTeamRequestBatches(teamTagList, conversations);
        if (CollectionUtils.isNotEmpty(requestTagList)) {
            // Only the first batch is sent here. Each later batch is sent from the previous
            // batch's success callback.
            sendSyncTeamRequestOneByOne(requestTagList, 0);
            Logger.info("V2SyncUtils", "syncV2TeamMembers, request amount = " + requestTagList.size() + " , data = " + requestTagList);
        } else {
            DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            Logger.info("V2SyncUtils", "syncV2TeamMembers, no need to sync super team member info ");
        }
    }

    /**
     * Removes the matched entries from the caller's map. First, IDs from super-team-type
     * conversations that are present in the map are taken in conversation order. Then the rest
     * follow in HashMap iteration order, which has no fixed order. The result is split into
     * batches of at most 2000. Example: 4500 teams give batches of 2000, 2000 and 500. With null
     * or empty conversations, only the HashMap order applies.
     */
    private static List<List<Pair<String, Long>>> buildTeamRequestBatches(Map<String, Long> teamTagList, List<V2NIMConversation> conversations) {
        List<List<Pair<String, Long>>> requestTagList = new ArrayList<>();
        int size;
        int maxLimit = 2000; // 单次请求的群最大数量
        List<Pair<String, Long>> clusterRequestTagList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(conversations)) {
            for (V2NIMConversation conversation : conversations) {
                if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                    String teamId = V2NIMConversationIdUtil.conversationTargetId(conversation.getConversationId());
                    if (teamTagList.containsKey(teamId)) {
                        clusterRequestTagList.add(new Pair<>(teamId, teamTagList.remove(teamId)));
                    }
                }
            }
        }
        if (teamTagList.size() > 0) {
            for (Map.Entry<String, Long> entry : teamTagList.entrySet()) {
                clusterRequestTagList.add(new Pair<>(entry.getKey(), entry.getValue()));
            }
        }

        size = clusterRequestTagList.size();
        int processed = 0;

        while (processed < size) {
            int remain = size - processed;
            int batchSize = Math.min(remain, maxLimit);
            // Each batch is a subList view of clusterRequestTagList. That list is not changed
            // after this point, so the views stay valid.
            List<Pair<String, Long>> adapterRequestTagsList = clusterRequestTagList.subList(processed, processed + batchSize);
            requestTagList.add(adapterRequestTagsList);
            processed += batchSize;
        }
        return requestTagList;

    }

    /**
     * Sends batch number index and recurses from the callback. Past the last batch it reports
     * TEAM_MEMBER COMPLETED with no error. A failed batch reports COMPLETED with its status code,
     * and no later batch is sent. Example: with 3 batches where the second fails, the third is
     * never sent. An empty list returns without any state notice.
     */
    private static void sendSyncTeamRequestOneByOne(final List<List<Pair<String, Long>>> teamTagList, final int index) {
        if (CollectionUtils.isEmpty(teamTagList)) {
            Logger.info("V2SyncUtils", "sendSyncTeamRequestOneByOne, teamTagList is empty");
            return;
        }

        if (index >= teamTagList.size()) {
            Logger.info("V2SyncUtils", "sendSyncTeamRequestOneByOne, index =" + index + ", all request completed");
            DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            return;
        }

        List<Pair<String, Long>> requestTagList = teamTagList.get(index);
        Logger.info("V2SyncUtils", "sendSyncTeamRequestOneByOne, index =" + index + ", currentTagList.size = " + requestTagList.size());

        SyncTeamMembersRequest request = new SyncTeamMembersRequest(requestTagList);
        final BaseTask callback = new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                Logger.info("V2SyncUtils", "sendSyncTeamRequestOneByOne, index =" + index + ", code=" + response.getStatusCode());
                if (response.isHttpOk()) {
                    sendSyncTeamRequestOneByOne(teamTagList, index + 1);
                } else {
                    DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, new V2NIMErrorImpl(response.getStatusCode()));
                }
            }
        };

        RequestDispatcher.getInstance().send(callback);
    }

    /**
     * 请求超大群成员信息
     *
     * @param conversations 最新的会话列表
     */
    private static void syncV2SuperTeamMembers(final List<V2NIMConversation> conversations) {
        Logger.info("V2SyncUtils", "syncV2SuperTeamMembers start");
        // When disabled, no SUPER_TEAM_MEMBER state is sent, the same as for normal teams.
        if (!SdkConfig.isSuperTeamMemberSyncEnabled()) {
            Logger.info("V2SyncUtils", "syncV2SuperTeamMembers disable");
            return;
        }
        DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_SYNCING, null);

        List<? extends SuperTeam> teams = SuperTeamDBHelper.queryAllSuperTeams();
        Map<String, Long> largeTeamTagList = new HashMap<>();
        Map<String, Long> smallTeamTagList = new HashMap<>();
        List<String> dirtyTids = new ArrayList<>();
        for (SuperTeam t : teams) {
            long teamMemberSyncTimeTag = LoginDataCache.getSuperTeamMemberSyncTimeTag(t.getId());
            // 当timetag为0时需要校验本地群成员信息
            if (teamMemberSyncTimeTag == 0) {
                dirtyTids.add(t.getId());
            }
            //当TimeTag为0或群信息时间戳大于群成员同步时间戳时，才去同步team member数据
            if (teamMemberSyncTimeTag == 0 || ((SuperTeamInfo) t).getTimeTag() > teamMemberSyncTimeTag) {
                // Super teams are split by member limit for batching. A limit of 2001 counts as
                // large, while a limit of exactly 2000 counts as small.
                if (t.getMemberLimit() > 2000) {
                    largeTeamTagList.put(t.getId(), teamMemberSyncTimeTag);
                } else {
                    smallTeamTagList.put(t.getId(), teamMemberSyncTimeTag);
                }
            }
        }
        if (!dirtyTids.isEmpty()) {
            // Dirty super teams, those with member tag 0, have their local members cleared before
            // any request is sent.
            SuperTeamDBHelper.clearTeamMembers(false, dirtyTids);
        }

        // no need to sync team member，sync finish
        if (largeTeamTagList.isEmpty() && smallTeamTagList.isEmpty()) {
            DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            Logger.info("V2SyncUtils", "syncV2SuperTeamMembers, no need to sync team member info ");
            return;
        }

        List<List<Pair<String, Long>>> requestTagList = buildSuperTeamRequestBatches(largeTeamTagList, smallTeamTagList, conversations);

        if (CollectionUtils.isNotEmpty(requestTagList)) {
            sendSyncSuperTeamRequestOneByOne(requestTagList, 0);
            Logger.info("V2SyncUtils", "syncV2SuperTeamMembers, request amount = " + requestTagList.size() + " , data = " + requestTagList);
        } else {
            DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            Logger.info("V2SyncUtils", "syncV2SuperTeamMembers, no need to sync super team member info ");
        }
    }


    /**
     * Follows the same rules as the team version: batches are sent one at a time from the success
     * callback, COMPLETED is sent after the last batch, COMPLETED with an error is sent on the
     * first failure, and an empty list returns silently.
     */
    private static void sendSyncSuperTeamRequestOneByOne(final List<List<Pair<String, Long>>> teamTagList, final int index) {
        if (CollectionUtils.isEmpty(teamTagList)) {
            Logger.info("V2SyncUtils", "sendSyncSuperTeamRequestOneByOne, teamTagList is empty");
            return;
        }

        if (index >= teamTagList.size()) {
            Logger.info("V2SyncUtils", "sendSyncSuperTeamRequestOneByOne, index =" + index + ", all request completed");
            DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            return;
        }

        List<Pair<String, Long>> requestTagList = teamTagList.get(index);
        Logger.info("V2SyncUtils", "sendSyncSuperTeamRequestOneByOne, index =" + index + ", currentTagList.size = " + requestTagList.size());

        SyncSuperTeamMembersRequest request = new SyncSuperTeamMembersRequest(requestTagList);
        final BaseTask callback = new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                Logger.info("V2SyncUtils", "sendSyncSuperTeamRequestOneByOne, index =" + index + ", code=" + response.getStatusCode());
                if (response.isHttpOk()) {
                    sendSyncSuperTeamRequestOneByOne(teamTagList, index + 1);
                } else {
                    DataSyncNotifier.notifySyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, new V2NIMErrorImpl(response.getStatusCode()));
                }
            }
        };

        RequestDispatcher.getInstance().send(callback);
    }

    /**
     * Takes matched conversation IDs out of both maps first, then the rest in HashMap order. Each
     * batch holds up to 10 large teams and is filled with small ones up to 500 in total. Example:
     * 25 large and 1200 small give 10 + 490, 10 + 490, then 5 + 220. When no large teams are left,
     * a batch holds 500 small ones. Each batch is a new list copied from sublists.
     */
    private static List<List<Pair<String, Long>>> buildSuperTeamRequestBatches(Map<String, Long> largeTeamTagList, Map<String, Long> smallTeamTagList, List<V2NIMConversation> conversations) {
        List<List<Pair<String, Long>>> requestTagList = new ArrayList<>();

        List<Pair<String, Long>> largeRequestTagList = new ArrayList<>();
        List<Pair<String, Long>> smallRequestTagList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(conversations)) {
            for (V2NIMConversation conversation : conversations) {
                if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                    String teamId = V2NIMConversationIdUtil.conversationTargetId(conversation.getConversationId());
                    if (largeTeamTagList.containsKey(teamId)) {
                        // A team ID is moved out of its map when first seen, so a repeated
                        // conversation for the same team adds it only once.
                        largeRequestTagList.add(new Pair<>(teamId, largeTeamTagList.remove(teamId)));
                    } else if (smallTeamTagList.containsKey(teamId)) {
                        smallRequestTagList.add(new Pair<>(teamId, smallTeamTagList.remove(teamId)));
                    }
                }
            }
        }

        if (largeTeamTagList.size() > 0) {
            for (Map.Entry<String, Long> entry : largeTeamTagList.entrySet()) {
                largeRequestTagList.add(new Pair<>(entry.getKey(), entry.getValue()));
            }
        }
        if (smallTeamTagList.size() > 0) {
            for (Map.Entry<String, Long> entry : smallTeamTagList.entrySet()) {
                smallRequestTagList.add(new Pair<>(entry.getKey(), entry.getValue()));
            }
        }
        int largeSize = largeRequestTagList.size();
        int smallSize = smallRequestTagList.size();

        int maxLimit = 500;
        int largeMaxLimit = 10;

        int largeProcessed = 0;
        int smallProcessed = 0;

        while (largeProcessed < largeSize || smallProcessed < smallSize) {
            List<Pair<String, Long>> adapterRequestTagsList = new ArrayList<>();

            int largeRemain = largeSize - largeProcessed;
            // This is 0 once all large teams are used, so the small-team share below grows to the
            // full 500.
            int largeBatchSize = Math.min(largeRemain, largeMaxLimit);
            if (largeProcessed < largeSize) {
                int end = largeProcessed + largeBatchSize;
                List<Pair<String, Long>> largeSubList = largeRequestTagList.subList(largeProcessed, end);
                adapterRequestTagsList.addAll(largeSubList);
                largeProcessed = end;
            }

            // 小群占用本批次中大群未用完的名额
            int smallRemain = smallSize - smallProcessed;
            // Small teams fill whatever room the large teams left. Example: 3 large teams leave
            // room for up to 497 small ones in that batch.
            int smallBatchSize = Math.min(smallRemain, maxLimit - largeBatchSize);
            if (smallProcessed < smallSize) {
                int end = smallProcessed + smallBatchSize;
                List<Pair<String, Long>> smallSubList = smallRequestTagList.subList(smallProcessed, end);
                adapterRequestTagsList.addAll(smallSubList);
                smallProcessed = end;
            }
            // Each batch gets at least one entry, because the loop runs only while some large or
            // small team is left.
            requestTagList.add(adapterRequestTagsList);
        }
        return requestTagList;

    }

}
