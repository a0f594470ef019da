/*
 * Applies a super-team info sync response to local state. A full sync clears the in-memory and
 * search caches and rebuilds every team from the response. An incremental sync keeps live teams
 * and handles right away any team whose tag 8 or tag 13 is 0, as dismissed or removed. Kept teams
 * get member bits from the database, then go to SuperTeamManager, the conversation cache and, when
 * V2 conversations are enabled, the conversation mute map; the time tag is saved last.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamManager;
import com.netease.nimlib.superteam.impl.SuperTeamServiceObserver;
import com.netease.nimlib.superteam.packet.SuperTeamInfoSyncResponse;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.team.V2TeamHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperTeamInfoSyncHandler extends BaseHandler {

    @Override
    public void handle(BaseResponse response) {
        // A failed response returns before any cache is cleared or the time tag is saved.
        if (!response.isHttpOk()) {
            return;
        }

        final SuperTeamInfoSyncResponse syncResponse = (SuperTeamInfoSyncResponse) response;
        ArrayList<SuperTeamInfo> superTeamInfoList = new ArrayList<>();
        if (syncResponse.isFull()) {
            // 如果是全量同步，则先清除缓存
            SuperTeamManager.clearCache();
            SearchManager.getInstance().clearSuperTeams();

            // Tag 1 strings serve as team ids, and collecting them first lets one batch query
            // return member bits for every team.
            List<String> tidList = new ArrayList<>();
            for (Property property : syncResponse.getTeamInfos()) {
                tidList.add(property.getString(1));
            }

            Map<String, Long> memberBits = SuperTeamDBHelper.getMemberBitsBatch(tidList);
            SuperTeamInfo teamInfo;
            for (Property property : syncResponse.getTeamInfos()) {
                teamInfo = SuperTeamInfo.fromProperty(property);
                Long bit = memberBits.get(teamInfo.getId());
                // A team missing from the bits map gets 0; for example, a team with no stored row
                // gets bits 0 instead of unboxing a null.
                SuperTeamInfo.setMemberBits(teamInfo, bit != null ? bit : 0);
                superTeamInfoList.add(teamInfo);
            }
        } else {
            // allTeamIds feeds the bits query, while needQueryTeamIds holds only teams with tag 8
            // or tag 13 equal to 0, whose stored rows are fetched in one query.
            List<String> allTeamIds = new ArrayList<>();
            List<String> needQueryTeamIds = new ArrayList<>();
            for (Property property : syncResponse.getTeamInfos()) {
                String teamId = property.getString(1);
                allTeamIds.add(teamId);
                if (property.getInteger(8) == 0 || property.getInteger(13) == 0) {
                    needQueryTeamIds.add(teamId);
                }
            }
            Map<String, Long> memberBits = SuperTeamDBHelper.getMemberBitsBatch(allTeamIds);
            Map<String, SuperTeamInfo> teamInfoMap = SuperTeamDBHelper.queryTeamMapById(needQueryTeamIds);
            for (Property property : syncResponse.getTeamInfos()) {
                String teamId = property.getString(1);
                boolean dismiss = property.getInteger(8) == 0;
                // 圈子已解散或已退出
                if (dismiss || property.getInteger(13) == 0) {
                    SuperTeamInfo superTeamInfo = teamInfoMap.get(teamId);
                    // With no stored row, the team is built from the response with its bits,
                    // saved, and then removed through SuperTeamManager with the dismiss flag.
                    if (superTeamInfo == null) {
                        superTeamInfo = SuperTeamInfo.fromProperty(property);
                        Long bit = memberBits.get(teamId);
                        SuperTeamInfo.setMemberBits(superTeamInfo, bit != null ? bit : 0);
                        SuperTeamDBHelper.saveSuperTeam(superTeamInfo);
                        SuperTeamManager.removeSuperTeam(teamId, SuperTeamServiceObserver.observerName, dismiss);
                    } else {
                        if (dismiss) {
                            V2TeamHelper.notifySuperTeamDismissed(superTeamInfo, SuperTeamServiceObserver.observerName, false);
                        } else {
                            V2TeamHelper.notifySuperTeamRemoved(superTeamInfo, SuperTeamServiceObserver.observerName, false);
                        }
                    }
                } else {
                    SuperTeamInfo teamInfo = SuperTeamInfo.fromProperty(property);
                    Long bit = memberBits.get(teamInfo.getId());
                    SuperTeamInfo.setMemberBits(teamInfo, bit != null ? bit : 0);
                    superTeamInfoList.add(teamInfo);
                }
            }
        }

        // This block is skipped when nothing was kept, for example an incremental sync in which
        // every team was dismissed or left.
        if (superTeamInfoList.size() > 0) {
            // 更新内存缓存
            SuperTeamManager.updateTeams(superTeamInfoList, SuperTeamServiceObserver.observerName);
            ConversationCache.getInstance().onTeamsUpdated(superTeamInfoList);

            // conversation sync
            if (SdkConfig.isV2ConversationEnabled()) {
                Map<String, Boolean> idAndNotificationMap = new HashMap<>();
                for (SuperTeamInfo info : superTeamInfoList) {
                    TeamMessageNotifyTypeEnum messageNotifyType = info.getMessageNotifyType();
                    // Any notify type other than All counts as muted, and a null type counts as
                    // not muted; for example, a team set to All maps to false.
                    boolean sessionMuteState = (null != messageNotifyType)
                            && (messageNotifyType != TeamMessageNotifyTypeEnum.All);
                    // Keys are super-team conversation ids built from each team id.
                    String conversationId = V2NIMConversationIdUtil.conversationId(info.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
                    idAndNotificationMap.put(conversationId, sessionMuteState);
                }
                V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(idAndNotificationMap);
            }
            Logger.logTeam("save super team info, size = " + superTeamInfoList.size());
        }
        // The tag is saved even when no team was kept.
        LoginDataCache.saveSuperTeamInfoTimeTag(syncResponse.getTimeTag());
    }
}
