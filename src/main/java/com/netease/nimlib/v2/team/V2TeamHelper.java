/*
 * Keeps the local stores of normal teams and super teams in step with server data, and turns
 * stored rows into V2 team, member and join-action objects. The notify, sync, update and remove
 * methods write through the team or super-team managers and DB helpers and the DataSyncNotifier.
 * When the caller's needNotify flag allows it, they then build a TeamImpl or V2 member view and
 * fire the matching TeamNotificationCenter or SettingNotificationCenter event; many of those paths
 * also require SdkConfig.isV2Enabled(). Query methods read the DB helpers and convert rows, using
 * the super-team side only for V2NIM_TEAM_TYPE_SUPER. Join actions live in storage as system
 * messages, so the last group of methods translates V2 action types and statuses to and from
 * SystemMessageType and SystemMessageStatus.
 */
package com.netease.nimlib.v2.team;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRoleQueryType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamManager;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.team.MemberBits;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.team.TeamManager;
import com.netease.nimlib.team.TeamMemberData;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.notification.SettingNotificationCenter;
import com.netease.nimlib.v2.notification.TeamNotificationCenter;
import com.netease.nimlib.v2.team.impl.TeamImpl;
import com.netease.nimlib.v2.team.impl.V2NIMTeamJoinActionInfoImpl;
import com.netease.nimlib.v2.team.impl.V2NIMTeamMemberConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holds no state apart from the log tag, and every method is static, so calls can come from any
 * caller without setup; the order of steps inside each method is what keeps storage, sync
 * listeners and V2 listeners consistent.
 */
public class V2TeamHelper {

    private static final String TAG = "V2TeamHelper";

    /**
     * Hands the team to TeamManager.saveTeam, then converts it and fires a team-created event only
     * when needNotify is true and V2 is enabled. The converted team is returned only when that
     * event fires, and null otherwise, so a null result does not mean the save was skipped. A null
     * argument returns null before anything is stored.
     */
    public static TeamImpl notifyTeamAdded(TeamData teamData, boolean needNotify) {
        if (teamData == null) {
            return null;
        }
        TeamManager.saveTeam(teamData);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromTeam(teamData);
            TeamNotificationCenter.notifyTeamCreated(v2NIMTeam);
            return v2NIMTeam;
        }
        return null;
    }

    /**
     * Super-team form of notifyTeamAdded: senderId is passed on to SuperTeamManager.saveSuperTeam,
     * and the same return rule holds, giving the converted team only when the created event fires.
     */
    public static TeamImpl notifySuperTeamAdded(SuperTeamInfo superTeamInfo, String senderId, boolean needNotify) {
        if (superTeamInfo == null) {
            return null;
        }
        SuperTeamManager.saveSuperTeam(superTeamInfo, senderId);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromSuperTeam(superTeamInfo);
            TeamNotificationCenter.notifyTeamCreated(v2NIMTeam);
            return v2NIMTeam;
        }
        return null;
    }

    /**
     * Stores the team the same way as notifyTeamAdded, but the V2 event it fires is
     * notifyTeamJoined rather than team-created; the returned value follows the same rule of null
     * unless the event is sent.
     */
    public static V2NIMTeam notifyTeamUpdated(TeamData teamData, boolean needNotify) {
        if (teamData == null) {
            return null;
        }
        TeamManager.saveTeam(teamData);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromTeam(teamData);
            TeamNotificationCenter.notifyTeamJoined(v2NIMTeam);
            return v2NIMTeam;
        }
        return null;
    }

    /**
     * Super-team form of notifyTeamUpdated, with senderId passed to the save and the joined event
     * fired through the same TeamNotificationCenter call as for normal teams.
     */
    public static V2NIMTeam notifySuperTeamUpdated(SuperTeamInfo superTeamInfo, String senderId, boolean needNotify) {
        if (superTeamInfo == null) {
            return null;
        }
        SuperTeamManager.saveSuperTeam(superTeamInfo, senderId);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromSuperTeam(superTeamInfo);
            TeamNotificationCenter.notifyTeamJoined(v2NIMTeam);
            return v2NIMTeam;
        }
        return null;
    }

    /**
     * Unlike the save-based notify methods, this merges a raw Property into the stored team
     * through TeamManager.updateTeam with the flags true and false, instead of saving a finished
     * TeamData. An empty tid or a null reader returns null before the merge, and a null result
     * from the merge stops the method before any event.
     */
    public static TeamImpl notifyTeamFetched(String tid, Property dataReader, boolean needNotify) {
        if (TextUtils.isEmpty(tid) || dataReader == null) {
            return null;
        }
        TeamData teamData = TeamManager.updateTeam(tid, dataReader, true, false);
        if (teamData == null) {
            return null;
        }

        // The team returned by the merge, not the raw reader, is what gets converted and sent as
        // an info-updated event.
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromTeam(teamData);
            TeamNotificationCenter.notifyTeamInfoUpdated(v2NIMTeam);
            return v2NIMTeam;
        }
        return null;
    }

    /**
     * Saves a full TeamData and reports it as an info-updated change; the return value is the
     * converted team only when the event is sent.
     */
    public static V2NIMTeam notifyTeamChanged(TeamData teamData, boolean needNotify) {
        if (teamData == null) {
            return null;
        }
        TeamManager.saveTeam(teamData);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromTeam(teamData);
            TeamNotificationCenter.notifyTeamInfoUpdated(v2NIMTeam);
            return v2NIMTeam;
        }
        return null;
    }

    /**
     * Super-team form of notifyTeamChanged, passing senderId to the save before the info-updated
     * event.
     */
    public static V2NIMTeam notifySuperTeamChanged(SuperTeamInfo superTeamInfo, String senderId, boolean needNotify) {
        if (superTeamInfo == null) {
            return null;
        }
        SuperTeamManager.saveSuperTeam(superTeamInfo, senderId);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromSuperTeam(superTeamInfo);
            TeamNotificationCenter.notifyTeamInfoUpdated(v2NIMTeam);
            return v2NIMTeam;
        }
        return null;
    }

    /**
     * Super-team form of notifyTeamFetched; the SuperTeamInfo handed back by
     * SuperTeamManager.updateSuperTeam with the flag false is what is converted and sent.
     */
    public static TeamImpl notifySuperTeamFetched(String tid, Property dataReader, String senderId, boolean needNotify) {
        if (TextUtils.isEmpty(tid) || dataReader == null) {
            return null;
        }
        SuperTeamInfo info = SuperTeamManager.updateSuperTeam(tid, dataReader, senderId, false);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromSuperTeam(info);
            TeamNotificationCenter.notifyTeamInfoUpdated(v2NIMTeam);
            return v2NIMTeam;
        }
        return null;
    }

    /**
     * Removes by team id through TeamManager.removeTeam with the flag false and converts the
     * TeamData the manager returns, not the argument, so the left event carries the state handed
     * back by the removal. The left event is fired with its flag set to false.
     */
    public static void notifyTeamRemoved(TeamData teamData, boolean needNotify) {
        if (teamData == null) {
            return;
        }
        TeamData removedTeamData = TeamManager.removeTeam(teamData.getId(), false);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromTeam(removedTeamData);
            TeamNotificationCenter.notifyTeamLeft(v2NIMTeam, false);
        }
    }

    /**
     * Super-team form of notifyTeamRemoved; senderId goes to the removal call and the returned
     * SuperTeamInfo is what the left event carries.
     */
    public static void notifySuperTeamRemoved(SuperTeamInfo superTeamInfo, String senderId, boolean needNotify) {
        if (superTeamInfo == null) {
            return;
        }
        SuperTeamInfo removedTeamData = SuperTeamManager.removeSuperTeam(superTeamInfo.getId(), senderId, false);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromSuperTeam(removedTeamData);
            TeamNotificationCenter.notifyTeamLeft(v2NIMTeam, false);
        }
    }

    /**
     * Differs from notifyTeamRemoved only in passing true to removeTeam and firing the dismissed
     * event instead of the left event.
     */
    public static void notifyTeamDismissed(TeamData teamData, boolean needNotify) {
        if (teamData == null) {
            return;
        }
        TeamData removedTeamData = TeamManager.removeTeam(teamData.getId(), true);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromTeam(removedTeamData);
            TeamNotificationCenter.notifyTeamDismissed(v2NIMTeam);
        }
    }

    /**
     * Super-team form of notifyTeamDismissed, with the true flag and senderId passed to
     * SuperTeamManager.removeSuperTeam.
     */
    public static void notifySuperTeamDismissed(SuperTeamInfo superTeamInfo, String senderId, boolean needNotify) {
        if (superTeamInfo == null) {
            return;
        }
        SuperTeamInfo removedTeamData = SuperTeamManager.removeSuperTeam(superTeamInfo.getId(), senderId, true);
        if (needNotify && SdkConfig.isV2Enabled()) {
            TeamImpl v2NIMTeam = TeamImpl.fromSuperTeam(removedTeamData);
            TeamNotificationCenter.notifyTeamDismissed(v2NIMTeam);
        }
    }

    /**
     * Reads one team straight from the DB helpers rather than through the managers. Returns null
     * for an empty id, a null or INVALID type, or a missing row; any valid type other than SUPER
     * is looked up in the normal team table.
     */
    public static TeamImpl getTeam(String teamId, V2NIMTeamType teamType) {
        if (TextUtils.isEmpty(teamId)) {
            return null;
        }
        if (teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            return null;
        }

        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            SuperTeamInfo info = SuperTeamDBHelper.querySuperTeam(teamId);
            if (info == null) {
                return null;
            } else {
                return TeamImpl.fromSuperTeam(info);
            }
        } else {
            TeamData teamData = TeamDBHelper.queryTeam(teamId);
            if (teamData == null) {
                return null;
            } else {
                return TeamImpl.fromTeam(teamData);
            }
        }
    }

    /**
     * Fetches every requested id with one map query, then walks teamIds so the result follows the
     * caller's order. Ids with no stored row are skipped and repeated ids give repeated entries.
     * Example: ids [B, X, A] with only A and B stored returns [B, A]. An empty or null id list, or
     * a null or INVALID type, returns an empty mutable list.
     */
    public static List<V2NIMTeam> getTeams(List<String> teamIds, V2NIMTeamType teamType) {
        List<V2NIMTeam> teamVOList = new ArrayList<>();
        if (teamIds == null || teamIds.isEmpty()) {
            return teamVOList;
        }
        if (teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            return teamVOList;
        }

        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            Map<String, SuperTeamInfo> teamDataMap = SuperTeamDBHelper.queryTeamMapById(teamIds);
            // An empty map means none of the ids are stored, so the per-id walk would add nothing.
            if (teamDataMap.isEmpty()) {
                return teamVOList;
            }
            for (String teamId : teamIds) {
                SuperTeamInfo teamData = teamDataMap.get(teamId);
                if (teamData != null) {
                    teamVOList.add(TeamImpl.fromSuperTeam(teamData));
                }
            }
        } else {
            Map<String, TeamData> teamDataMap = TeamDBHelper.queryTeamMapById(teamIds);
            if (teamDataMap.isEmpty()) {
                return teamVOList;
            }

            for (String teamId : teamIds) {
                TeamData teamData = teamDataMap.get(teamId);
                if (teamData != null) {
                    teamVOList.add(TeamImpl.fromTeam(teamData));
                }
            }
        }
        return teamVOList;
    }

    /**
     * A null or empty type list selects every team through getAllTeams. Otherwise only SUPER and
     * NORMAL entries add teams, tested with contains, so listing a type twice does not add its
     * teams twice, and a list holding neither type returns an empty list.
     */
    public static List<V2NIMTeam> getTeamsOfTypes(List<V2NIMTeamType> teamTypeList) {
        List<V2NIMTeam> v2NIMTeams = new ArrayList<>();
        if (CollectionUtils.isEmpty(teamTypeList)) {
            return V2TeamHelper.getAllTeams();
        }
        if (teamTypeList.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)) {
            v2NIMTeams.addAll(V2TeamHelper.getSuperTeams());
        }
        if (teamTypeList.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL)) {
            v2NIMTeams.addAll(V2TeamHelper.getNormalTeams());
        }
        // Sorts by create time ascending using comparisons instead of subtracting the long values,
        // which would need a cast to int that can overflow. Example: times 300, 100, 200 come out
        // as 100, 200, 300. Collections.sort is stable, so teams with equal times keep their order
        // of addition, super teams ahead of normal ones here.
        Collections.sort(v2NIMTeams, (o1, o2) -> {
            if (o1.getCreateTime() == o2.getCreateTime()) {
                return 0;
            }
            return o1.getCreateTime() > o2.getCreateTime() ? 1 : -1;
        });
        return v2NIMTeams;
    }

    /**
     * Normal teams are added before super teams, so with equal create times the stable sort leaves
     * normal teams first, the reverse of getTeamsOfTypes.
     */
    public static List<V2NIMTeam> getAllTeams() {
        List<V2NIMTeam> v2NIMTeams = new ArrayList<>();
        List<V2NIMTeam> normalTeams = V2TeamHelper.getNormalTeams();
        List<V2NIMTeam> superTeams = V2TeamHelper.getSuperTeams();
        v2NIMTeams.addAll(normalTeams);
        v2NIMTeams.addAll(superTeams);
        Collections.sort(v2NIMTeams, (o1, o2) -> {
            if (o1.getCreateTime() == o2.getCreateTime()) {
                return 0;
            }
            return o1.getCreateTime() > o2.getCreateTime() ? 1 : -1;
        });
        return v2NIMTeams;
    }

    /**
     * Casts each Team from TeamDBHelper.queryAllTeams to TeamData, so the helper must return
     * TeamData instances or a ClassCastException is thrown.
     */
    public static List<V2NIMTeam> getNormalTeams() {
        List<V2NIMTeam> teamVOs = new ArrayList<>();
        List<Team> teamList = TeamDBHelper.queryAllTeams();
        for (Team team : teamList) {
            teamVOs.add(TeamImpl.fromTeam((TeamData) team));
        }
        return teamVOs;
    }

    /**
     * Same as getNormalTeams for super teams: each SuperTeam must be a SuperTeamInfo for the cast
     * to succeed.
     */
    public static List<V2NIMTeam> getSuperTeams() {
        List<V2NIMTeam> teamVOs = new ArrayList<>();
        List<SuperTeam> superTeamList = SuperTeamDBHelper.queryAllTeams();
        for (SuperTeam superTeam : superTeamList) {
            teamVOs.add(TeamImpl.fromSuperTeam((SuperTeamInfo) superTeam));
        }
        return teamVOs;
    }

    /**
     * Same selection and ordering rules as getTeamsOfTypes, but built from the queryAllMyTeams
     * helpers instead of all stored teams.
     */
    public static List<V2NIMTeam> getMyTeamsOfTypes(List<V2NIMTeamType> teamTypeList) {
        List<V2NIMTeam> v2NIMTeams = new ArrayList<>();
        if (CollectionUtils.isEmpty(teamTypeList)) {
            return V2TeamHelper.getAllMyTeams();
        }
        if (teamTypeList.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)) {
            v2NIMTeams.addAll(V2TeamHelper.getMySuperTeams());
        }
        if (teamTypeList.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL)) {
            v2NIMTeams.addAll(V2TeamHelper.getMyNormalTeams());
        }
        Collections.sort(v2NIMTeams, (o1, o2) -> {
            if (o1.getCreateTime() == o2.getCreateTime()) {
                return 0;
            }
            return o1.getCreateTime() > o2.getCreateTime() ? 1 : -1;
        });
        return v2NIMTeams;
    }

    /**
     * Same as getAllTeams over the queryAllMyTeams helpers: normal teams first, then super teams,
     * sorted by create time ascending with ties kept in that order.
     */
    public static List<V2NIMTeam> getAllMyTeams() {
        List<V2NIMTeam> v2NIMTeams = new ArrayList<>();
        List<V2NIMTeam> normalTeams = V2TeamHelper.getMyNormalTeams();
        List<V2NIMTeam> superTeams = V2TeamHelper.getMySuperTeams();
        v2NIMTeams.addAll(normalTeams);
        v2NIMTeams.addAll(superTeams);
        Collections.sort(v2NIMTeams, (o1, o2) -> {
            if (o1.getCreateTime() == o2.getCreateTime()) {
                return 0;
            }
            return o1.getCreateTime() > o2.getCreateTime() ? 1 : -1;
        });
        return v2NIMTeams;
    }

    /**
     * Converts the rows from TeamDBHelper.queryAllMyTeams, relying on each being a TeamData for
     * the cast.
     */
    public static List<V2NIMTeam> getMyNormalTeams() {
        List<V2NIMTeam> teamVOs = new ArrayList<>();
        List<Team> teamList = TeamDBHelper.queryAllMyTeams();
        for (Team team : teamList) {
            teamVOs.add(TeamImpl.fromTeam((TeamData) team));
        }
        return teamVOs;
    }

    /**
     * Converts the rows from SuperTeamDBHelper.queryAllMyTeams, relying on each being a
     * SuperTeamInfo for the cast.
     */
    public static List<V2NIMTeam> getMySuperTeams() {
        List<V2NIMTeam> teamVOs = new ArrayList<>();
        List<SuperTeam> superTeamList = SuperTeamDBHelper.queryAllMyTeams();
        for (SuperTeam superTeam : superTeamList) {
            teamVOs.add(TeamImpl.fromSuperTeam((SuperTeamInfo) superTeam));
        }
        return teamVOs;
    }

    /**
     * Counts through the DB helpers' count queries without loading rows. A null or empty list
     * gives the total. Example: [SUPER, NORMAL] with 3 super and 5 normal teams stored gives 8,
     * while a list holding only INVALID gives 0.
     */
    public static int getTeamCount(List<V2NIMTeamType> teamTypeList) {
        if (CollectionUtils.isEmpty(teamTypeList)) {
            return V2TeamHelper.getAllTeamCount();
        }
        int count = 0;
        if (teamTypeList.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)) {
            count += V2TeamHelper.getSuperTeamCount();
        }
        if (teamTypeList.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL)) {
            count += V2TeamHelper.getNormalTeamCount();
        }
        return count;
    }

    /**
     * Sum of the two table counts; no rows are loaded or converted.
     */
    public static int getAllTeamCount() {
        return V2TeamHelper.getNormalTeamCount() + V2TeamHelper.getSuperTeamCount();
    }

    public static int getNormalTeamCount() {
        return TeamDBHelper.queryTeamCount();
    }

    public static int getSuperTeamCount() {
        return SuperTeamDBHelper.queryTeamCount();
    }

    /**
     * Applies a server member list in stages: it writes the current account's member bits into the
     * affected normal teams, saves every given member, then sends member events. It returns the
     * teams whose bits changed. serverMembers and each member's account must be non-null, since
     * getAccount().equals is called on every entry.
     */
    public static List<TeamData> syncTeamsByMembers(List<TeamMemberData> serverMembers, boolean isAdd, boolean needNotify) {
        List<TeamMemberData> dbMembers = TeamDBHelper.queryMemberListByServerTeamMembers(serverMembers);
        Map<String, TeamMemberData> teamMemberDataMap = new HashMap<>();
        TeamMemberData dbMember;
        // Only entries for the current account can change a team's stored member bits; entries for
        // other accounts go straight to the member save below.
        for (TeamMemberData serverMember : serverMembers) {
            if (serverMember.getAccount().equals(AccountInfo.getCurrentAccount())) {
                //匹配自己的成员并获取bit
                dbMember = null;
                // Finds the stored row by team id and account with a linear scan of dbMembers, so
                // the cost grows with the product of the two list sizes.
                for (TeamMemberData temp : dbMembers) {
                    if (Objects.equals(serverMember.getTid(), temp.getTid()) && Objects.equals(serverMember.getAccount(), temp.getAccount())) {
                        dbMember = temp;
                        break;
                    }
                }
                // With no stored row, a team is marked only when the server bits are non-zero.
                // Example: no row with bits 0 is skipped, no row with bits 4 is marked.
                if (dbMember == null) {
                    if (0 != serverMember.getBits()) {
                        Logger.d(TAG, String.format(Locale.ENGLISH, "notifyTeamAsMemberBitsUpdated dbTeamMember is null ,need update member.tid = %s,member.account = %s,member.bits = %d", serverMember.getTid(), serverMember.getAccount(), serverMember.getBits()));
                        teamMemberDataMap.put(serverMember.getTid(), serverMember);
                    }
                } else if (dbMember.getBits() != serverMember.getBits()) {
                    // A stored row whose bits differ from the server's marks its team; equal bits
                    // mean nothing changes. The map is keyed by team id, so a later entry for the
                    // same team replaces an earlier one.
                    Logger.d(TAG, String.format(Locale.ENGLISH, "notifyTeamAsMemberBitsUpdated dbTeamMember is null ,need update member.tid = %s,member.account = %s,member.bits = %d", serverMember.getTid(), serverMember.getAccount(), serverMember.getBits()));
                    teamMemberDataMap.put(serverMember.getTid(), serverMember);
                }
            }
        }

        // Loads only the marked teams; null entries and teams with no map entry are skipped.
        List<Team> teamList = TeamDBHelper.queryTeamListById(new ArrayList<>(teamMemberDataMap.keySet()));
        List<TeamData> updateTeams = new ArrayList<>();
        for (Team team : teamList) {
            if (team == null) {
                continue;
            }
            TeamData teamData = (TeamData) team;
            TeamMemberData tempMember = teamMemberDataMap.get(teamData.getId());
            if (tempMember == null) {
                continue;
            }
            // The server bits are set on the team before it is collected, so the info-updated
            // event and the mute flags computed below both read a team that already holds the new
            // bits.
            TeamData.setMemberBits(teamData, tempMember.getBits());
            updateTeams.add(teamData);
            // Info-updated events fire inside this loop, before DataSyncNotifier hears of the
            // teams and before the members are saved.
            if (needNotify && SdkConfig.isV2Enabled()) {
                TeamImpl v2NIMTeam = TeamImpl.fromTeam(teamData);
                TeamNotificationCenter.notifyTeamInfoUpdated(v2NIMTeam);
            }
        }
        // Sync listeners get the changed teams as one list, even when the list is empty.
        DataSyncNotifier.notifyTeamsUpdated(updateTeams);

        // Maps each changed team's conversation id to a mute flag and pushes them in one batch.
        // The flag is true for any non-null notify type other than All, so Manager and Mute both
        // count as muted and a null type counts as not muted.
        if (SdkConfig.isV2Enabled()) {
            Map<String, Boolean> conversationIdValueMap = new HashMap<>();
            for (TeamData item : updateTeams) {
                TeamMessageNotifyTypeEnum teamMessageNotifyTypeEnum = item.getMessageNotifyType();
                boolean isMute = teamMessageNotifyTypeEnum != null && teamMessageNotifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                conversationIdValueMap.put(V2NIMConversationIdUtil.conversationId(item.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM), isMute);
            }
            V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(conversationIdValueMap);
        }
        // Saves every member in the server list, not only the current account's entry, and tells
        // sync listeners about the same list.
        TeamDBHelper.saveTeamMembers(serverMembers);
        DataSyncNotifier.notifyTeamMembersUpdated(serverMembers);
        // This block depends on needNotify alone. For an add, the current account is left out of
        // the joined event; otherwise every member, self included, goes into the info-updated
        // event. The search index is updated with exactly the list that was sent.
        if (needNotify) {
            List<V2NIMTeamMember> v2NIMTeamMemberList = new ArrayList<>();
            if (isAdd) {
                for (TeamMemberData tempMember : serverMembers) {
                    if (!tempMember.getAccount().equals(AccountInfo.getCurrentAccount())) {
                        V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromTeamMember(tempMember);
                        v2NIMTeamMemberList.add(v2NIMTeamMember);
                    }
                }
                TeamNotificationCenter.notifyTeamMemberJoined(v2NIMTeamMemberList);
            } else {
                for (TeamMemberData tempMember : serverMembers) {
                    V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromTeamMember(tempMember);
                    v2NIMTeamMemberList.add(v2NIMTeamMember);
                }
                TeamNotificationCenter.notifyTeamMemberInfoUpdated(v2NIMTeamMemberList);
            }
            SearchManager.getInstance().updateTeamMembers(v2NIMTeamMemberList);
        }
        return updateTeams;
    }

    /**
     * Saves one member and sends its event. When the member is the current account and the stored
     * bits for its team differ, the team's bits are updated first, its mute status is pushed to
     * the conversation cache, and the V2 event becomes a mute-mode change instead of a member-info
     * update.
     */
    public static void onTeamMemberUpdated(TeamMemberData teamMemberData, boolean needNotify) {
        boolean isSelf = teamMemberData.getAccount().equals(AccountInfo.getCurrentAccount());
        V2NIMTeamMessageMuteMode teamMessageMuteMode = null;
        TeamData teamData = null;
        // Compares the team's stored member bits with the incoming member's bits; equal bits skip
        // all team-level work.
        if (isSelf && TeamDBHelper.getMemberBits(teamMemberData.getTid()) != teamMemberData.getBits()) {
            TeamData tempTeamData = TeamDBHelper.queryTeam(teamMemberData.getTid());
            if (tempTeamData != null) {
                teamData = tempTeamData;
                TeamData.setMemberBits(tempTeamData, teamMemberData.getBits());
                // Computed after setMemberBits so it reflects the new bits. It stays null when the
                // team row is missing or its notify type is null, and that null later selects the
                // member-info branch.
                teamMessageMuteMode = V2TeamHelper.toTeamMessageMuteMode(tempTeamData.getMessageNotifyType());
                DataSyncNotifier.notifyTeamUpdated(tempTeamData);
                if (SdkConfig.isV2Enabled()) {
                    TeamMessageNotifyTypeEnum teamMessageNotifyTypeEnum = tempTeamData.getMessageNotifyType();
                    boolean isMute = teamMessageNotifyTypeEnum != null && teamMessageNotifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                    String conversationId = V2NIMConversationIdUtil.conversationId(tempTeamData.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
                    // Mute is true for any non-null notify type other than All, matching the rule
                    // used in the batch sync.
                    V2LocalConversationCacheHelper.getInstance().updateMuteStatus(conversationId, isMute);
                    V2LocalConversationCacheHelper.getInstance().completeDataByTeam(tempTeamData.getName(), tempTeamData, true);
                }
            }
        }

        // The member row is saved whether or not the team-level block ran.
        TeamDBHelper.saveTeamMember(teamMemberData);
        DataSyncNotifier.notifyTeamMemberUpdated(teamMemberData);

        if (needNotify && SdkConfig.isV2Enabled()) {
            V2NIMTeamMemberConverter v2NIMTeamMember = V2NIMTeamMemberConverter.fromTeamMember(teamMemberData);
            // teamMessageMuteMode is set only in the block that also sets teamData, so teamData is
            // non-null here. Both the conversation cache and the conversation DB are refreshed
            // before the mute-mode event is fired.
            if (teamMessageMuteMode != null) {
                V2LocalConversationCacheHelper.getInstance().completeDataByTeam(teamData.getName(), teamData, true);
                V2ConversationDBHelper.getInstance().completeDataByTeam(teamData.getName(), teamData, true);
                SettingNotificationCenter.notifyTeamMessageMuteModeChanged(teamMemberData.getTid(), V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, teamMessageMuteMode);
            } else {
                TeamNotificationCenter.notifyTeamMemberInfoUpdated(CollectionUtils.listOf(v2NIMTeamMember));
            }
            // The search index is updated in both branches with the same converted member.
            SearchManager.getInstance().updateTeamMember(v2NIMTeamMember);
        }
    }


    /**
     * Resolves the current account's notify type for a super team from the member bits stored by
     * SuperTeamDBHelper.
     */
    public static TeamMessageNotifyTypeEnum getSuperTeamNotifyType(String teamId) {
        long memberBits = SuperTeamDBHelper.getMemberBits(teamId);
        return resolveNotifyType(memberBits);
    }

    /**
     * Resolves the current account's notify type for a normal team from the member bits stored by
     * TeamDBHelper.
     */
    public static TeamMessageNotifyTypeEnum getTeamNotifyType(String teamId) {
        long memberBits = TeamDBHelper.getMemberBits(teamId);
        return resolveNotifyType(memberBits);
    }

    /**
     * MemberBits.isMuteOn is checked first and wins over the mention-only check. Example: both
     * flags set gives Mute, only the normal-mute flag gives Manager, neither gives All.
     */
    private static TeamMessageNotifyTypeEnum resolveNotifyType(long memberBits) {
        boolean isMuteAll = MemberBits.isMuteOn(memberBits);
        boolean isReceiveMentionOnly = MemberBits.isNormalMuteOn(memberBits);
        if (isMuteAll) {
            return TeamMessageNotifyTypeEnum.Mute;
        } else if (isReceiveMentionOnly) {
            return TeamMessageNotifyTypeEnum.Manager;
        } else {
            return TeamMessageNotifyTypeEnum.All;
        }
    }

    /**
     * Applies a partial member update from a Property. A null or empty reader is ignored. The
     * values under tags 1 and 3 form the lookup key, and a member not stored locally is dropped
     * with no event. Each other tag that is present overwrites one field, and absent tags leave
     * the stored value alone; the result then goes through onTeamMemberUpdated.
     */
    public static void updateTeamMember(Property dataReader, boolean needNotify) {
        Logger.d(TAG, String.format("updateTeamMember, member property: %s", dataReader));
        if (dataReader == null || dataReader.size() == 0) {
            return;
        }
        TeamMemberData teamMemberData = TeamDBHelper.queryTeamMember(dataReader.getString(1), dataReader.getString(3));
        if (teamMemberData != null) {
            if (dataReader.has(5)) {
                teamMemberData.setTeamNick(dataReader.getString(5));
            }

            if (dataReader.has(7)) {
                teamMemberData.setType(dataReader.getInteger(7));
            }

            if (dataReader.has(12)) {
                teamMemberData.setExtension(dataReader.getString(12));
            }

            if (dataReader.has(13)) {
                teamMemberData.setUpdateTime(dataReader.getLong(13));
            }

            if (dataReader.has(11)) {
                teamMemberData.setMute(dataReader.getInteger(11));
            }

            if (dataReader.has(16)) {
                teamMemberData.setInvitorAccid(dataReader.getString(16));
            }
            onTeamMemberUpdated(teamMemberData, needNotify);
        }
    }


    /**
     * Super-team form of syncTeamsByMembers: the same three stages and matching rules, with
     * senderId passed to every DataSyncNotifier call, conversation ids built with the super-team
     * conversation type, and members converted with fromSuperTeamMember.
     */
    public static List<SuperTeamInfo> syncSuperTeamsByMembers(List<SuperTeamMemberInfo> serverMembers, String senderId, boolean isAdd, boolean needNotify) {
        List<SuperTeamMemberInfo> dbMembers = SuperTeamDBHelper.queryMemberListByServerTeamMembers(serverMembers);
        Map<String, SuperTeamMemberInfo> teamMemberDataMap = new HashMap<>();
        SuperTeamMemberInfo dbMember;
        for (SuperTeamMemberInfo serverMember : serverMembers) {
            if (serverMember.getAccount().equals(AccountInfo.getCurrentAccount())) {
                //匹配自己的成员并获取bit
                dbMember = null;
                for (SuperTeamMemberInfo temp : dbMembers) {
                    if (Objects.equals(serverMember.getTid(), temp.getTid()) && Objects.equals(serverMember.getAccount(), temp.getAccount())) {
                        dbMember = temp;
                        break;
                    }
                }
                // As for normal teams, a missing stored row marks the team only when the server
                // bits are non-zero.
                if (dbMember == null) {
                    if (0 != serverMember.getBits()) {
                        Logger.d(TAG, String.format(Locale.ENGLISH, "superTeam notifyTeamAsMemberBitsUpdated dbTeamMember is null ,need update member.tid = %s,member.account = %s,member.bits = %d", serverMember.getTid(), serverMember.getAccount(), serverMember.getBits()));
                        teamMemberDataMap.put(serverMember.getTid(), serverMember);
                    }
                } else if (dbMember.getBits() != serverMember.getBits()) {
                    Logger.d(TAG, String.format(Locale.ENGLISH, "superTeam notifyTeamAsMemberBitsUpdated dbTeamMember is null ,need update member.tid = %s,member.account = %s,member.bits = %d", serverMember.getTid(), serverMember.getAccount(), serverMember.getBits()));
                    teamMemberDataMap.put(serverMember.getTid(), serverMember);
                }
            }
        }

        // Only the super teams whose own bits changed are loaded; null entries are skipped.
        List<SuperTeam> teamList = SuperTeamDBHelper.querySuperTeamListById(new ArrayList<>(teamMemberDataMap.keySet()));
        List<SuperTeamInfo> updateTeams = new ArrayList<>();
        for (SuperTeam team : teamList) {
            if (team == null) {
                continue;
            }
            SuperTeamInfo teamData = (SuperTeamInfo) team;
            SuperTeamMemberInfo tempMember = teamMemberDataMap.get(team.getId());
            if (tempMember == null) {
                continue;
            }
            // Bits are applied before the team is collected, so the event and the mute flags below
            // use the new value.
            SuperTeamInfo.setMemberBits(teamData, tempMember.getBits());
            updateTeams.add(teamData);
            if (needNotify && SdkConfig.isV2Enabled()) {
                TeamImpl v2NIMTeam = TeamImpl.fromSuperTeam(teamData);
                TeamNotificationCenter.notifyTeamInfoUpdated(v2NIMTeam);
            }
        }

        DataSyncNotifier.notifySuperTeamsUpdated(updateTeams, senderId);

        // Same mute rule as for normal teams: any non-null type other than All is muted.
        if (SdkConfig.isV2Enabled()) {
            Map<String, Boolean> conversationIdValueMap = new HashMap<>();
            for (SuperTeamInfo item : updateTeams) {
                TeamMessageNotifyTypeEnum teamMessageNotifyTypeEnum = item.getMessageNotifyType();
                boolean isMute = teamMessageNotifyTypeEnum != null && teamMessageNotifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                conversationIdValueMap.put(V2NIMConversationIdUtil.conversationId(item.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM), isMute);
            }
            V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(conversationIdValueMap);
        }

        // Every server member is saved, then sync listeners are told with senderId.
        SuperTeamDBHelper.saveTeamMembers(serverMembers);
        DataSyncNotifier.notifySuperTeamMembersUpdated(serverMembers, senderId);
        // Gated by needNotify alone, like the normal-team version; the current account is left out
        // of the joined event only for adds.
        if (needNotify) {
            List<V2NIMTeamMember> v2NIMTeamMemberList = new ArrayList<>();
            if (isAdd) {
                for (SuperTeamMemberInfo tempMember : serverMembers) {
                    if (!tempMember.getAccount().equals(AccountInfo.getCurrentAccount())) {
                        V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromSuperTeamMember(tempMember);
                        v2NIMTeamMemberList.add(v2NIMTeamMember);
                    }
                }
                TeamNotificationCenter.notifyTeamMemberJoined(v2NIMTeamMemberList);
            } else {
                for (SuperTeamMemberInfo tempMember : serverMembers) {
                    V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromSuperTeamMember(tempMember);
                    v2NIMTeamMemberList.add(v2NIMTeamMember);
                }
                TeamNotificationCenter.notifyTeamMemberInfoUpdated(v2NIMTeamMemberList);
            }
            SearchManager.getInstance().updateTeamMembers(v2NIMTeamMemberList);
        }
        return updateTeams;
    }

    /**
     * Super-team form of onTeamMemberUpdated: same self-and-bits test, with senderId passed to the
     * sync notifier and the mute-mode event tagged as a super team.
     */
    public static void onSuperTeamMemberUpdated(SuperTeamMemberInfo teamMemberData, String senderId, boolean needNotify) {
        boolean isSelf = teamMemberData.getAccount().equals(AccountInfo.getCurrentAccount());
        SuperTeamInfo superTeamInfo = null;
        V2NIMTeamMessageMuteMode teamMessageMuteMode = null;
        if (isSelf && SuperTeamDBHelper.getMemberBits(teamMemberData.getTid()) != teamMemberData.getBits()) {
            SuperTeamInfo tempTeamData = SuperTeamDBHelper.querySuperTeam(teamMemberData.getTid());
            if (tempTeamData != null) {
                superTeamInfo = tempTeamData;
                SuperTeamInfo.setMemberBits(tempTeamData, teamMemberData.getBits());
                // Stays null when the super team row is missing or its notify type is null, which
                // selects the member-info event below.
                teamMessageMuteMode = V2TeamHelper.toTeamMessageMuteMode(tempTeamData.getMessageNotifyType());
                DataSyncNotifier.notifySuperTeamUpdated(tempTeamData, senderId);
                if (SdkConfig.isV2Enabled()) {
                    TeamMessageNotifyTypeEnum teamMessageNotifyTypeEnum = tempTeamData.getMessageNotifyType();
                    boolean isMute = teamMessageNotifyTypeEnum != null && teamMessageNotifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                    String conversationId = V2NIMConversationIdUtil.conversationId(tempTeamData.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
                    V2LocalConversationCacheHelper.getInstance().updateMuteStatus(conversationId, isMute);
                    V2LocalConversationCacheHelper.getInstance().completeDataBySuperTeam(tempTeamData.getName(), tempTeamData, true);
                }
            }
        }
        SuperTeamDBHelper.saveTeamMember(teamMemberData);
        DataSyncNotifier.notifySuperTeamMemberUpdated(teamMemberData, senderId);
        if (needNotify && SdkConfig.isV2Enabled()) {
            V2NIMTeamMemberConverter v2NIMTeamMember = V2NIMTeamMemberConverter.fromSuperTeamMember(teamMemberData);
            // superTeamInfo is assigned in the same block as teamMessageMuteMode, so it is
            // non-null whenever this branch runs.
            if (teamMessageMuteMode != null) {
                V2LocalConversationCacheHelper.getInstance().completeDataBySuperTeam(superTeamInfo.getName(), superTeamInfo, true);
                V2ConversationDBHelper.getInstance().completeDataBySuperTeam(superTeamInfo.getName(), superTeamInfo, true);
                SettingNotificationCenter.notifyTeamMessageMuteModeChanged(teamMemberData.getTid(), V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER, teamMessageMuteMode);
            } else {
                TeamNotificationCenter.notifyTeamMemberInfoUpdated(CollectionUtils.listOf(v2NIMTeamMember));
            }
            SearchManager.getInstance().updateTeamMember(v2NIMTeamMember);
        }
    }


    /**
     * Super-team form of updateTeamMember with the same tag handling, except that the inviter is
     * read from tag 17 here rather than tag 16.
     */
    public static void updateSuperTeamMember(Property dataReader, String senderId, boolean needNotify) {
        Logger.d(TAG, String.format("updateSuperTeamMember, member property: %s", dataReader));
        if (dataReader == null || dataReader.size() == 0) {
            return;
        }
        SuperTeamMemberInfo teamMemberData = SuperTeamDBHelper.queryTeamMember(dataReader.getString(1), dataReader.getString(3));
        if (teamMemberData != null) {
            if (dataReader.has(5)) {
                teamMemberData.setTeamNick(dataReader.getString(5));
            }

            if (dataReader.has(7)) {
                teamMemberData.setType(dataReader.getInteger(7));
            }

            if (dataReader.has(12)) {
                teamMemberData.setExtension(dataReader.getString(12));
            }

            if (dataReader.has(13)) {
                teamMemberData.setUpdateTime(dataReader.getLong(13));
            }

            if (dataReader.has(11)) {
                teamMemberData.setMute(dataReader.getInteger(11));
            }

            if (dataReader.has(17)) {
                teamMemberData.setInvitorAccid(dataReader.getString(17));
            }

            onSuperTeamMemberUpdated(teamMemberData, senderId, needNotify);
        }
    }

    /**
     * Updates the mute flag through TeamManager.updateMemberMute and, when asked and V2 is
     * enabled, sends the returned member as a one-item info-updated event.
     */
    public static void notifyTeamMemberSet(String teamId, String accountId, boolean isMute, boolean needNotify) {
        TeamMemberData teamMemberData = TeamManager.updateMemberMute(teamId, accountId, isMute);
        if (needNotify && SdkConfig.isV2Enabled()) {
            V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromTeamMember(teamMemberData);
            TeamNotificationCenter.notifyTeamMemberInfoUpdated(CollectionUtils.listOf(v2NIMTeamMember));
        }
    }

    /**
     * Passes tid, accounts, isAdd and senderId to SuperTeamManager.updateMembers. Whatever isAdd
     * is, the V2 event is a member-info update built from the members that call returns.
     */
    public static void notifySuperTeamMembersAdded(String tid, List<String> accounts, boolean isAdd, String senderId, boolean needNotify) {
        List<SuperTeamMemberInfo> superTeamMemberInfos = SuperTeamManager.updateMembers(tid,accounts,isAdd,senderId);
        if (needNotify && SdkConfig.isV2Enabled()) {
            List<V2NIMTeamMember> v2NIMTeamMemberList = new ArrayList<>();
            for (SuperTeamMemberInfo item : superTeamMemberInfos) {
                V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromSuperTeamMember(item);
                v2NIMTeamMemberList.add(v2NIMTeamMember);
            }
            TeamNotificationCenter.notifyTeamMemberInfoUpdated(v2NIMTeamMemberList);
        }
    }

    /**
     * Returns an empty list for an empty tid, a null or INVALID type, or no account ids. Accounts
     * not stored locally are simply absent, and the order is whatever the DB helper returns.
     */
    public static List<V2NIMTeamMember> getTeamMembersByIds(String tid, V2NIMTeamType teamType, List<String> accountIds) {
        List<V2NIMTeamMember> v2NIMTeamMemberList = new ArrayList<>();
        if (TextUtils.isEmpty(tid) || teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID || CollectionUtils.isEmpty(accountIds)) {
            return v2NIMTeamMemberList;
        }

        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            List<SuperTeamMemberInfo> memberInfoList = SuperTeamDBHelper.queryMemberByIds(tid, accountIds);
            for (SuperTeamMemberInfo temp : memberInfoList) {
                V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromSuperTeamMember(temp);
                v2NIMTeamMemberList.add(v2NIMTeamMember);
            }
        } else {
            List<TeamMemberData> teamMemberDataList = TeamDBHelper.queryMemberByIds(tid, accountIds);
            for (TeamMemberData teamMemberData : teamMemberDataList) {
                V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromTeamMember(teamMemberData);
                v2NIMTeamMemberList.add(v2NIMTeamMember);
            }
        }
        return v2NIMTeamMemberList;
    }

    /**
     * Deletes the row with the flag true and then reads it back; only when that read returns a
     * member are sync listeners told, with a one-item list. Removing the current account stops
     * after the sync step, so no left event is sent for self, and the event depends on needNotify
     * alone.
     */
    public static void removeTeamMember(String teamId, String accountId, boolean needNotify) {
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(accountId)) {
            return;
        }
        TeamDBHelper.deleteTeamMember(teamId, accountId, true);
        TeamMemberData member = TeamDBHelper.queryTeamMember(teamId, accountId);
        if (member == null) {
            return;
        }
        List<TeamMemberData> list = new ArrayList<>(1);
        list.add(member);
        DataSyncNotifier.notifyTeamMembersRemoved(list);

        if (needNotify) {
            if (accountId.equals(AccountInfo.getCurrentAccount())) {
                return;
            }
            List<V2NIMTeamMember> teamMemberDataList = new ArrayList<>(1);
            V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromTeamMember(member);
            teamMemberDataList.add(v2NIMTeamMember);
            TeamNotificationCenter.notifyTeamMemberLeft(teamMemberDataList);
        }
    }

    /**
     * Reads the members before deleting them so their data is still at hand, then sets valid to 0
     * on those copies so listeners see them as removed. Empty tid, operator or account list
     * returns early; if none of the accounts is stored, nothing is deleted.
     */
    public static void removeTeamMembers(String tid, String operator, List<String> success, boolean needNotify) {
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(operator) || CollectionUtils.isEmpty(success)) {
            return;
        }
        List<TeamMemberData> deleteTeamMembers = TeamDBHelper.queryMemberListByAccids(tid, success);
        if (CollectionUtils.isEmpty(deleteTeamMembers)) {
            return;
        }
        TeamDBHelper.deleteTeamMembers(tid, success, true);

        for (TeamMemberData member : deleteTeamMembers) {
            member.setValid(0);
        }
        DataSyncNotifier.notifyTeamMembersRemoved(deleteTeamMembers);

        // The kicked event leaves out the current account but still fires, with an empty list,
        // when only self was removed.
        if (needNotify) {
            String accId = AccountInfo.getCurrentAccount();
            List<V2NIMTeamMember> kickedList = new ArrayList<>();
            for (TeamMemberData member : deleteTeamMembers) {
                if (member.getAccount().equals(accId)) {
                    continue;
                }
                V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromTeamMember(member);
                kickedList.add(v2NIMTeamMember);
            }
            TeamNotificationCenter.notifyTeamMemberKicked(operator, kickedList);
        }
    }

    /**
     * Super-team form of removeTeamMember: same delete-then-read order and same early return for
     * the current account, with senderId passed to the sync notifier.
     */
    public static void removeSuperTeamMember(String teamId, String accountId, String senderId, boolean needNotify) {
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(accountId)) {
            return;
        }
        SuperTeamDBHelper.deleteTeamMember(teamId, accountId, true);
        SuperTeamMemberInfo member = SuperTeamDBHelper.queryTeamMember(teamId, accountId);
        if (member == null) {
            return;
        }
        List<SuperTeamMemberInfo> list = new ArrayList<>(1);
        list.add(member);
        DataSyncNotifier.notifySuperTeamMembersRemoved(list, senderId);

        if (needNotify) {
            if (accountId.equals(AccountInfo.getCurrentAccount())) {
                return;
            }
            List<V2NIMTeamMember> teamMemberInfoList = new ArrayList<>(1);
            V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromSuperTeamMember(member);
            teamMemberInfoList.add(v2NIMTeamMember);
            TeamNotificationCenter.notifyTeamMemberLeft(teamMemberInfoList);
        }
    }

    /**
     * Super-team form of removeTeamMembers: rows are read before deletion, marked invalid, and the
     * kicked event leaves out the current account.
     */
    public static void removeSuperTeamMembers(String tid, String operator, List<String> success, String senderId, boolean needNotify) {
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(operator) || CollectionUtils.isEmpty(success)) {
            return;
        }
        List<SuperTeamMemberInfo> deleteTeamMembers = SuperTeamDBHelper.queryTeamMembers(tid, success);
        if (CollectionUtils.isEmpty(deleteTeamMembers)) {
            return;
        }
        SuperTeamDBHelper.deleteTeamMembers(tid, success, true);

        for (SuperTeamMemberInfo member : deleteTeamMembers) {
            member.setValid(0);
        }
        DataSyncNotifier.notifySuperTeamMembersRemoved(deleteTeamMembers, senderId);

        if (needNotify) {
            String accId = AccountInfo.getCurrentAccount();
            List<V2NIMTeamMember> kickedList = new ArrayList<>();
            for (SuperTeamMemberInfo member : deleteTeamMembers) {
                if (member.getAccount().equals(accId)) {
                    continue;
                }
                V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromSuperTeamMember(member);
                kickedList.add(v2NIMTeamMember);
            }
            TeamNotificationCenter.notifyTeamMemberKicked(operator, kickedList);
        }
    }

    /**
     * Maps All to OFF, Manager to NORMAL_ON and Mute to ON; null returns null, and any constant
     * not listed falls through to OFF.
     */
    public static V2NIMTeamMessageMuteMode toTeamMessageMuteMode(TeamMessageNotifyTypeEnum notifyTypeEnum) {
        if (notifyTypeEnum == null) {
            return null;
        }
        switch (notifyTypeEnum) {
            case All:
                return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF;
            case Manager:
                return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON;
            case Mute:
                return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON;
        }
        return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF;
    }

    /**
     * Join actions are read from stored system messages. A null or empty type list selects all
     * eight join-related message types. Otherwise each V2 type adds both its normal and its
     * super-team message type, e.g. [INVITATION] selects TeamInvite and SuperTeamInvite, and a
     * type listed twice adds its pair twice.
     */
    public static List<V2NIMTeamJoinActionInfo> getJoinActions(List<V2NIMTeamJoinActionType> joinActionTypeList, long timestamp, int limit, List<V2NIMTeamJoinActionStatus> joinActionStatusList) {
        List<SystemMessageType> systemMessageTypes = new ArrayList<>();
        if (CollectionUtils.isEmpty(joinActionTypeList)) {
            systemMessageTypes.add(SystemMessageType.ApplyJoinTeam);
            systemMessageTypes.add(SystemMessageType.RejectTeamApply);
            systemMessageTypes.add(SystemMessageType.TeamInvite);
            systemMessageTypes.add(SystemMessageType.DeclineTeamInvite);
            systemMessageTypes.add(SystemMessageType.SuperTeamApply);
            systemMessageTypes.add(SystemMessageType.SuperTeamApplyReject);
            systemMessageTypes.add(SystemMessageType.SuperTeamInvite);
            systemMessageTypes.add(SystemMessageType.SuperTeamInviteReject);
        } else {
            Iterator<V2NIMTeamJoinActionType> iterator = joinActionTypeList.iterator();
            V2NIMTeamJoinActionType item;
            while (iterator.hasNext()) {
                item = iterator.next();
                switch (item) {
                    case V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION:
                        systemMessageTypes.add(SystemMessageType.ApplyJoinTeam);
                        systemMessageTypes.add(SystemMessageType.SuperTeamApply);
                        break;
                    case V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION:
                        systemMessageTypes.add(SystemMessageType.RejectTeamApply);
                        systemMessageTypes.add(SystemMessageType.SuperTeamApplyReject);
                        break;
                    case V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION:
                        systemMessageTypes.add(SystemMessageType.TeamInvite);
                        systemMessageTypes.add(SystemMessageType.SuperTeamInvite);
                        break;
                    case V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION:
                        systemMessageTypes.add(SystemMessageType.DeclineTeamInvite);
                        systemMessageTypes.add(SystemMessageType.SuperTeamInviteReject);
                        break;
                }
            }
        }

        List<SystemMessageStatus> systemMessageStatusList = new ArrayList<>();
        // A null or empty status list selects all four statuses. Null entries in a given list are
        // dropped because toSystemMessageStatus returns null for them.
        if (CollectionUtils.isEmpty(joinActionStatusList)) {
            systemMessageStatusList.add(SystemMessageStatus.init);
            systemMessageStatusList.add(SystemMessageStatus.passed);
            systemMessageStatusList.add(SystemMessageStatus.declined);
            systemMessageStatusList.add(SystemMessageStatus.expired);
        } else {
            Iterator<V2NIMTeamJoinActionStatus> iterator = joinActionStatusList.iterator();

            V2NIMTeamJoinActionStatus item;
            while (iterator.hasNext()) {
                item = iterator.next();
                SystemMessageStatus systemMessageStatus = toSystemMessageStatus(item);
                if (systemMessageStatus != null) {
                    systemMessageStatusList.add(systemMessageStatus);
                }
            }
        }
        // timestamp and limit are passed unchanged to the system-message query.
        List<SystemMessage> systemMessageList = MsgDBHelper.querySystemMessage(systemMessageTypes, systemMessageStatusList, timestamp, limit);
        List<V2NIMTeamJoinActionInfo> v2NIMTeamJoinActionInfoList = new ArrayList<>();
        // Messages that fromSystemMessage cannot convert come back as null and are dropped, so the
        // result can be shorter than limit.
        if (CollectionUtils.isNotEmpty(systemMessageList)) {
            V2NIMTeamJoinActionInfoImpl item;
            Iterator<SystemMessage> iterator = systemMessageList.iterator();
            while (iterator.hasNext()) {
                SystemMessage temp = iterator.next();
                item = V2NIMTeamJoinActionInfoImpl.fromSystemMessage(temp);
                if (item != null) {
                    v2NIMTeamJoinActionInfoList.add(item);
                }
            }
        }
        return v2NIMTeamJoinActionInfoList;
    }

    /**
     * Moves only records that are still init to the new status: init is passed as the status to
     * match, along with the team id, the message type derived from action type and team type, and
     * the operator account. An unmapped status makes it do nothing.
     */
    public static void updateJoinActionStatus(V2NIMTeamJoinActionInfo joinActionInfo, V2NIMTeamJoinActionStatus joinActionStatus) {
        if (joinActionInfo == null || joinActionStatus == null) {
            return;
        }
        SystemMessageStatus systemMessageStatus = toSystemMessageStatus(joinActionStatus);
        if (systemMessageStatus != null) {
            SystemMessageType systemMessageType = V2TeamHelper.toSystemMessageType(joinActionInfo.getActionType(), joinActionInfo.getTeamType());
            MsgDBHelper.updateSystemMessageStatus(joinActionInfo.getTeamId(), systemMessageType, joinActionInfo.getOperatorAccountId(), SystemMessageStatus.init, systemMessageStatus);
        }
    }

    /**
     * Performs the same steps as updateJoinActionStatus: records still in init that match team id,
     * derived message type and operator move to the new status.
     */
    public static void refreshJoinActionStatus(V2NIMTeamJoinActionInfo joinActionInfo, V2NIMTeamJoinActionStatus joinActionStatus) {
        if (joinActionInfo == null || joinActionStatus == null) {
            return;
        }
        SystemMessageStatus systemMessageStatus = toSystemMessageStatus(joinActionStatus);
        if (systemMessageStatus != null) {
            SystemMessageType systemMessageType = V2TeamHelper.toSystemMessageType(joinActionInfo.getActionType(), joinActionInfo.getTeamType());
            MsgDBHelper.updateSystemMessageStatus(joinActionInfo.getTeamId(), systemMessageType, joinActionInfo.getOperatorAccountId(), SystemMessageStatus.init, systemMessageStatus);
        }

    }

    /**
     * Marks the matching system messages read using the same key as the status updates: team id,
     * derived message type and operator account.
     */
    public static void markJoinActionRead(V2NIMTeamJoinActionInfo joinActionInfo) {
        if (joinActionInfo == null) {
            return;
        }
        SystemMessageType systemMessageType = V2TeamHelper.toSystemMessageType(joinActionInfo.getActionType(), joinActionInfo.getTeamType());
        MsgDBHelper.markSystemMessageRead(joinActionInfo.getTeamId(), systemMessageType, joinActionInfo.getOperatorAccountId());
    }

    /**
     * Inverse of toSystemMessageStatus: init, passed, declined and expired map to INIT, AGREED,
     * REJECTED and EXPIRED; null and any other status return null.
     */
    public static V2NIMTeamJoinActionStatus toTeamJoinActionStatus(SystemMessageStatus systemMessageStatus) {
        if (systemMessageStatus == null) {
            return null;
        }
        switch (systemMessageStatus) {
            case init:
                return V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT;
            case passed:
                return V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED;
            case declined:
                return V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED;
            case expired:
                return V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED;
        }
        return null;
    }

    /**
     * Used by getJoinActions and both status updaters; a null result there means the status is
     * skipped or the update is not made.
     */
    private static SystemMessageStatus toSystemMessageStatus(V2NIMTeamJoinActionStatus teamJoinActionStatus) {
        if (teamJoinActionStatus == null) {
            return null;
        }
        switch (teamJoinActionStatus) {
            case V2NIM_TEAM_JOIN_ACTION_STATUS_INIT:
                return SystemMessageStatus.init;
            case V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED:
                return SystemMessageStatus.passed;
            case V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED:
                return SystemMessageStatus.declined;
            case V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED:
                return SystemMessageStatus.expired;
        }
        return null;
    }

    /**
     * Each action type maps to a super-team message type only for SUPER; any other team type,
     * INVALID included, gives the normal-team type. A null action or team type returns null.
     */
    public static SystemMessageType toSystemMessageType(V2NIMTeamJoinActionType teamJoinActionType, V2NIMTeamType teamType) {
        if (teamJoinActionType == null || teamType == null) {
            return null;
        }
        switch (teamJoinActionType) {
            case V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION:
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    return SystemMessageType.SuperTeamApply;
                } else {
                    return SystemMessageType.ApplyJoinTeam;
                }
            case V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION:
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    return SystemMessageType.SuperTeamApplyReject;
                } else {
                    return SystemMessageType.RejectTeamApply;
                }
            case V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION:
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    return SystemMessageType.SuperTeamInvite;
                } else {
                    return SystemMessageType.TeamInvite;
                }
            case V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION:
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    return SystemMessageType.SuperTeamInviteReject;
                } else {
                    return SystemMessageType.DeclineTeamInvite;
                }
        }
        return null;
    }


    /**
     * Returns an empty list for an empty team id or a null or INVALID type. MANAGER collects
     * Manager and Owner roles, NORMAL collects Normal, and any other value, null included, leaves
     * the set empty and passes it on unchanged. onlyChatBanned may be null and is passed through
     * as is, as are nextToken, limit and direction.
     */
    public static List<V2NIMTeamMember> getTeamMembersByPage(String teamId, V2NIMTeamType teamType, V2NIMTeamMemberRoleQueryType roleQueryType,
                                                             Boolean onlyChatBanned, int nextToken, int limit, boolean direction) {
        List<V2NIMTeamMember> v2NIMTeamMemberList = new ArrayList<>();
        if (TextUtils.isEmpty(teamId) || teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            return v2NIMTeamMemberList;
        }

        Set<TeamMemberType> types = new HashSet<>();
        if (roleQueryType == V2NIMTeamMemberRoleQueryType.V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_MANAGER) {
            types.add(TeamMemberType.Manager);
            types.add(TeamMemberType.Owner);
        } else if (roleQueryType == V2NIMTeamMemberRoleQueryType.V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_NORMAL) {
            types.add(TeamMemberType.Normal);
        }

        List<TeamMemberData> members = null;
        List<SuperTeamMemberInfo> superTeamMembers = null;

        // Exactly one of the two lists is fetched; the conversion below tests the same condition,
        // so it never reads the list left null.
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            superTeamMembers = SuperTeamDBHelper.queryMemberListByPage(teamId, types, onlyChatBanned, nextToken, limit, direction);
        } else {
            members = TeamDBHelper.queryMemberListByPage(teamId, types, onlyChatBanned, nextToken, limit, direction);
        }

        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            for (SuperTeamMemberInfo member : superTeamMembers) {
                V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromSuperTeamMember(member);
                v2NIMTeamMemberList.add(v2NIMTeamMember);
            }
        } else {
            for (TeamMemberData member : members) {
                V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromTeamMember(member);
                v2NIMTeamMemberList.add(v2NIMTeamMember);
            }
        }
        return v2NIMTeamMemberList;
    }

    /**
     * Has no input check: a null type, or any type other than SUPER including INVALID, reads the
     * current account's normal-team member rows.
     */
    public static List<V2NIMTeamMember> getAllMyTeamMembers(V2NIMTeamType teamType) {
        List<V2NIMTeamMember> v2NIMTeamMemberList = new ArrayList<>();

        List<TeamMemberData> members = null;
        List<SuperTeamMemberInfo> superTeamMembers = null;

        // Only one of the two lists is filled, and the same condition below picks which one is
        // converted.
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            superTeamMembers = SuperTeamDBHelper.queryAllMyTeamMember();
        } else {
            members = TeamDBHelper.queryAllMyTeamMember();
        }

        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            for (SuperTeamMemberInfo member : superTeamMembers) {
                V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromSuperTeamMember(member);
                v2NIMTeamMemberList.add(v2NIMTeamMember);
            }
        } else {
            for (TeamMemberData member : members) {
                V2NIMTeamMember v2NIMTeamMember = V2NIMTeamMemberConverter.fromTeamMember(member);
                v2NIMTeamMemberList.add(v2NIMTeamMember);
            }
        }
        return v2NIMTeamMemberList;
    }

}
