/*
 * Applies super-team events to local data through SuperTeamDBHelper. Where a member row is found
 * afterwards, observers are notified with the re-read row.
 */
package com.netease.nimlib.superteam;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.transaction.DataSyncNotifier;

import java.util.Collections;

/**
 * 超大群通知对本地数据的处理
 */
public class SuperTeamHelper {

    /**
     * 自己所在的超大群失效：dismissed 时群已解散（群置为无效），否则自己已退出或被踢（不再是成员）
     */
    public static void updateTeamActive(String tid, boolean dismissed) {
        if (dismissed) {
            SuperTeamDBHelper.deleteSuperTeam(tid);
        } else {
            SuperTeamDBHelper.quitSuperTeam(tid);
        }
    }

    /**
     * 重新读取成员并通知观察者
     */
    public static void updateTeamMemberStatus(String tid, String account, String senderId) {
        // Reads back from the database so observers receive the stored state. No notification is
        // sent when the member row is absent.
        SuperTeamMemberInfo member = SuperTeamDBHelper.queryTeamMember(tid, account);
        if (member != null) {
            DataSyncNotifier.notifySuperTeamMemberUpdated(member, senderId);
        }
    }

    /**
     * 自己离开超大群：自己的成员行置为无效并通知观察者
     */
    public static void removeMember(SuperTeamInfo team, String senderId) {
        // The row is updated before it is queried, so the notification carries the stored row
        // rather than a locally built object.
        String account = AccountInfo.getAccount();
        SuperTeamDBHelper.deleteTeamMember(team.getId(), account);
        SuperTeamMemberInfo member = SuperTeamDBHelper.queryTeamMember(team.getId(), account);
        if (member != null) {
            DataSyncNotifier.notifySuperTeamMembersRemoved(Collections.singletonList(member), senderId);
        }
    }
}
