/*
 * Applies a team-info sync from the server. A first pass collects every team id and, separately,
 * the ids of teams whose field 8 or field 13 is zero. Two batch database reads then fetch the
 * stored member bits for all ids and the stored team records for the flagged ids. A second pass
 * handles the flagged teams as departures and builds the other teams into a list. That list is
 * saved, pushed to the conversation cache and, when V2 is enabled, turned into per-conversation
 * mute updates. The team-info time tag is saved last, even when no team changed.
 */
package com.netease.nimlib.biz.team.response;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.team.SyncTeamInfoResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamManager;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.team.V2TeamHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步群信息
 */
public class SyncTeamInfoListHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            return;
        }

        SyncTeamInfoResponse res = (SyncTeamInfoResponse) response;
        List<TeamData> teams = new ArrayList<>();

        List<String> teamIds = new ArrayList<>();
        List<String> queryTeamIds = new ArrayList<>();
        for (Property team : res.getTeams()) {
            String teamId = team.getString(1);
            teamIds.add(teamId);

            if (team.getInt(8) == 0 || team.getInt(13) == 0) {
                // 在本地查询这些群是否存在
                queryTeamIds.add(teamId);
            }
        }
        // Reading once per batch avoids a database query per team in the loop below. Both loops
        // treat a missing map entry as null.
        Map<String, Long> memberBitsBatch = TeamDBHelper.getMemberBitsBatch(teamIds);
        Map<String, TeamData> teamDataMap = TeamDBHelper.queryTeamMapById(queryTeamIds);
        for (Property team : res.getTeams()) {
            String teamId = team.getString(1);
            if (team.getInt(8) == 0 || team.getInt(13) == 0) {
                TeamData teamDB = teamDataMap.get(teamId);
                boolean disbanded = team.getInt(8) == 0;
                // A flagged team with no stored record is saved from the server data, with member
                // bits defaulting to 0 when none are stored. It is then removed through
                // TeamManager, and the disbanded flag tells the two cases apart.
                if (teamDB == null) {
                    teamDB = TeamData.fromProperty(team);
                    Long memberBit = memberBitsBatch.get(teamId);
                    memberBit = memberBit == null ? 0 : memberBit;
                    TeamData.setMemberBits(teamDB, memberBit);
                    TeamDBHelper.saveTeam(teamDB);
                    TeamManager.removeTeam(teamId, disbanded);
                } else {
                    // When a stored record exists, the stored team data, not the server copy, is
                    // what goes into the dismissed or removed notification.
                    if (disbanded) {
                        // 群解散
                        V2TeamHelper.notifyTeamDismissed(teamDB, false);
                    } else {
                        // 被踢出群
                        V2TeamHelper.notifyTeamRemoved(teamDB, false);
                    }
                }
            } else {
                // 正常群信息
                TeamData t = TeamData.fromProperty(team);
                Long memberBit = memberBitsBatch.get(t.getId());
                memberBit = memberBit == null ? 0 : memberBit;
                TeamData.setMemberBits(t, memberBit);
                teams.add(t);
            }
        }

        // 批量更新到sdk层缓存并到数据库
        if (teams.size() > 0) {
            TeamManager.saveTeams(teams);
            ConversationCache.getInstance().updateTeams(teams);
            if (SdkConfig.isV2Enabled()) {
                // 通知新消息提醒配置更改
                Map<String, Boolean> updates = new HashMap<>();
                for (TeamData team : teams) {
                    TeamMessageNotifyTypeEnum notifyTypeEnum = team.getMessageNotifyType();
                    // A team counts as muted when its notify type is set and is anything other
                    // than All; a null type counts as not muted. For example, a team with a
                    // non-All type maps to true under its team conversation id.
                    boolean isMute = notifyTypeEnum != null && notifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                    updates.put(V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM), isMute);
                }
                V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(updates);
            }
            Logger.logTeam("save team info and size is " + teams.size());
        }

        // 更新群信息时间戳
        LoginDataCache.saveTeamInfoTimeTag(res.getTimeTag());

    }
}
