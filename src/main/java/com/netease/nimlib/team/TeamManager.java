/*
 * Applies team and member changes to the local database and then notifies team observers through
 * DataSyncNotifier, always writing before notifying. updateTeam merges server info into the stored
 * team, or builds a new one, with saving and notifying each optional. removeTeam and
 * updateMemberMute write first and then re-read the stored record, notifying only when that record
 * exists.
 */
package com.netease.nimlib.team;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.transaction.DataSyncNotifier;

import java.util.List;

/**
 * 群数据的变更：写入本地库并通知群的观察者（DataSyncNotifier）。V2 监听的通知由 V2TeamHelper 负责。
 */
public class TeamManager {

    private static final String TAG = "TeamManager";

    public static void saveTeam(TeamData team) {
        if (team == null) {
            return;
        }
        TeamDBHelper.saveTeam(team);
        DataSyncNotifier.notifyTeamUpdated(team);
    }

    public static void saveTeams(List<TeamData> teams) {
        if (teams == null || teams.isEmpty()) {
            return;
        }
        TeamDBHelper.saveTeams(teams);
        DataSyncNotifier.notifyTeamsUpdated(teams);
    }

    /**
     * 用服务器群信息更新本地群（本地没有时按群信息新建）
     *
     * @param save   是否写入本地库
     * @param notify 是否通知群的观察者
     * @return 更新后的群
     */
    public static TeamData updateTeam(String tid, Property info, boolean save, boolean notify) {
        // A stored team is changed only for the tags present in info. A missing team is built from
        // info alone, and its id is set to tid so it is keyed correctly even when info lacks tag
        // 1.
        TeamData team = TeamDBHelper.queryTeam(tid);
        if (team == null) {
            team = TeamData.fromProperty(info);
            team.setId(tid);
        } else {
            team.update(info);
        }
        // With save false, the merged team is returned and may still be notified, but the stored
        // row is left as it was.
        if (save) {
            TeamDBHelper.saveTeam(team);
        }
        if (notify) {
            DataSyncNotifier.notifyTeamUpdated(team);
        }
        return team;
    }

    /**
     * 群失效：解散时群置为无效，否则（退出、被踢）自己不再是成员；自己的成员行一并置为无效
     *
     * @return 更新后的群，本地没有时为 null
     */
    public static TeamData removeTeam(String tid, boolean dismissed) {
        // Dismissal and quitting take different storage paths, but member rows are cleared in both
        // cases.
        if (dismissed) {
            TeamDBHelper.deleteTeam(tid);
        } else {
            TeamDBHelper.quitTeam(tid);
        }
        TeamDBHelper.clearTeamMembers(tid);
        // The team is re-read after the writes so the notified object carries the changed flags.
        TeamData team = TeamDBHelper.queryTeam(tid);
        Logger.d(TAG, "remove team " + tid + ", dismissed = " + dismissed + ", team = " + team);
        if (team != null) {
            DataSyncNotifier.notifyTeamUpdated(team);
        }
        return team;
    }

    /**
     * 设置成员禁言状态
     *
     * @return 更新后的成员，本地没有时为 null
     */
    public static TeamMemberData updateMemberMute(String tid, String account, boolean mute) {
        // The mute flag is written first, and the member is then re-read so the notification
        // carries the stored state.
        TeamDBHelper.muteTeamMember(tid, account, mute);
        TeamMemberData member = TeamDBHelper.queryTeamMember(tid, account);
        if (member != null) {
            DataSyncNotifier.notifyTeamMemberUpdated(member);
        }
        return member;
    }
}
