/*
 * Writes super-team changes to the local database first and only then notifies observers, passing
 * senderId through, so observers that re-read the database see the new state. saveSuperTeam,
 * updateTeams and updateMembers return early on null or empty input.
 */
package com.netease.nimlib.superteam;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.superteam.cache.SuperTeamCacheHelper;
import com.netease.nimlib.superteam.impl.SuperTeamServiceObserver;
import com.netease.nimlib.transaction.DataSyncNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 超大群数据的变更：写入本地库，并以 senderId（观察者名）通知超大群的观察者
 */
public class SuperTeamManager {

    private static final String TAG = "SuperTeamManager";

    public static void saveSuperTeam(SuperTeamInfo team, String senderId) {
        if (team == null) {
            return;
        }
        SuperTeamDBHelper.saveSuperTeam(team);
        DataSyncNotifier.notifySuperTeamUpdated(team, senderId);
    }

    public static void updateTeams(List<SuperTeamInfo> teams, String senderId) {
        if (teams == null || teams.isEmpty()) {
            return;
        }
        SuperTeamDBHelper.saveTeams(teams);
        DataSyncNotifier.notifySuperTeamsUpdated(teams, senderId);
    }

    /**
     * 用服务器群信息更新本地超大群（本地没有时按群信息新建），写入本地库
     *
     * @param notify 是否通知观察者
     */
    public static SuperTeamInfo updateSuperTeam(String tid, Property info, String senderId, boolean notify) {
        // A team missing locally is built from the Property, and setId keys it by tid even when
        // info has no tag 1. An existing team is patched in place, so fields absent from info
        // survive.
        SuperTeamInfo team = SuperTeamDBHelper.querySuperTeam(tid);
        if (team == null) {
            team = SuperTeamInfo.fromProperty(info);
            team.setId(tid);
        } else {
            team.update(info);
        }
        // Saved whether or not notify is set; notify controls only the observer callback.
        SuperTeamDBHelper.saveSuperTeam(team);
        if (notify) {
            DataSyncNotifier.notifySuperTeamUpdated(team, senderId);
        }
        return team;
    }

    /**
     * 超大群失效：解散时群置为无效，否则（退出、被踢）自己不再是成员；成员行一并置为无效
     *
     * @return 更新后的群，本地没有时为 null
     */
    public static SuperTeamInfo removeSuperTeam(String tid, String senderId, boolean dismissed) {
        // The team flag is changed and member rows cleared before the re-query, so the returned
        // and notified team already reflects the removal.
        SuperTeamHelper.updateTeamActive(tid, dismissed);
        SuperTeamDBHelper.clearTeamMembers(tid);
        SuperTeamInfo team = SuperTeamDBHelper.querySuperTeam(tid);
        Logger.d(TAG, "remove super team " + tid + ", dismissed = " + dismissed + ", team = " + team);
        if (team != null) {
            DataSyncNotifier.notifySuperTeamUpdated(team, senderId);
            SuperTeamServiceObserver.observeTeamRemove(team);
        }
        return team;
    }

    /**
     * 设置成员的禁言状态
     *
     * @return 更新后的成员（本地有的）
     */
    public static List<SuperTeamMemberInfo> updateMembers(String tid, List<String> accounts, boolean mute, String senderId) {
        if (accounts == null || accounts.isEmpty()) {
            return new ArrayList<>();
        }
        SuperTeamDBHelper.muteTeamMembers(tid, accounts, mute);
        // Re-queried after muting so the result holds stored rows. Accounts without a local row
        // are missing from it.
        List<SuperTeamMemberInfo> members = SuperTeamDBHelper.queryMemberByIds(tid, accounts);
        DataSyncNotifier.notifySuperTeamMembersUpdated(members, senderId);
        return members;
    }

    public static void clearCache() {
        SuperTeamCacheHelper.clear();
    }
}
