/*
 * Applies a member-list sync for one super team. A refresh response replaces the stored member
 * list, marks members absent from it as invalid, and re-notifies the team when the current user's
 * bits changed. An incremental response deletes members whose valid flag is not 1 and syncs the
 * rest into their teams through V2TeamHelper. Both paths then queue accounts that lack a positive
 * user-info time tag, report removed members and save the team's time tag, in that order.
 */
package com.netease.nimlib.superteam.notify;

import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.superteam.impl.SuperTeamServiceObserver;
import com.netease.nimlib.superteam.packet.SuperTeamMemberListSyncResponse;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserMuteHelper;
import com.netease.nimlib.v2.team.V2TeamHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SuperTeamMemberSyncHandler extends BaseHandler {

    @Override
    public void handle(BaseResponse response) {
        // A failed response returns before any database change or time-tag save.
        if (!response.isHttpOk()) {
            return;
        }

        SuperTeamMemberListSyncResponse syncResponse = (SuperTeamMemberListSyncResponse) response;
        String teamId = syncResponse.getTeamId();
        ArrayList<SuperTeamMemberInfo> memberInfos = new ArrayList<>();
        ArrayList<SuperTeamMemberInfo> removeMemberInfos = new ArrayList<>();
        // Filled on both paths, and fetched at the end only when auto fetch is enabled.
        List<String> needFetchUserInfo = new ArrayList<>();
        if (syncResponse.isRefresh()) {
            HashSet<String> accounts = new HashSet<>();
            for (Property property : syncResponse.getMembers()) {
                SuperTeamMemberInfo memberInfo = SuperTeamMemberInfo.fromProperty(property);
                memberInfos.add(memberInfo);
                accounts.add(memberInfo.getAccount());
                // Only the current user's entry is checked. If its bits differ from the stored
                // team bits, the stored team gets the new bits and an update is notified; a team
                // that is not stored is skipped.
                if (memberInfo.getAccount().equals(getCurrentAccount())
                        && SuperTeamDBHelper.getMemberBits(memberInfo.getTid()) != memberInfo.getBits()) {
                    SuperTeamInfo superTeamInfo = SuperTeamDBHelper.querySuperTeam(memberInfo.getTid());
                    if (superTeamInfo != null) {
                        SuperTeamInfo.setMemberBits(superTeamInfo, memberInfo.getBits());
                        DataSyncNotifier.notifySuperTeamUpdate(superTeamInfo, SuperTeamServiceObserver.observerName);
                    }
                }
            }

            Logger.logUser("SyncSuperTeamMemberListResponseHandler isRefresh getUpdateTimeTags account = " + accounts);
            final Map<String, Long> timeTagMap = UserInfoDBHelper.getUpdateTimeTags(accounts);
            Logger.logUser("SyncSuperTeamMemberListResponseHandler isRefresh getUpdateTimeTags = " + timeTagMap);

            // 拉取无用户名片的用户资料
            for (String account : accounts) {
                Long timeTag = timeTagMap.get(account);
                // For example, an account with no entry or tag 0 is queued and one with tag 5 is
                // not; empty accounts and the current user are never queued.
                if (!TextUtils.isEmpty(account) && !account.equals(getCurrentAccount()) && (timeTag == null || timeTag <= 0)) {
                    needFetchUserInfo.add(account);
                }
            }

            // refresh all
            List<SuperTeamMemberInfo> removeList = SuperTeamDBHelper.queryMemberList(teamId);
            // A stored member whose account is missing from the response gets valid flag 0 and
            // goes into the removal list, so refreshAllTeamMembers receives both the kept and the
            // dropped members.
            for (SuperTeamMemberInfo memberInfo : removeList) {
                if (!accounts.contains(memberInfo.getAccount())) {
                    memberInfo.setValidFlag(0);
                    removeMemberInfos.add(memberInfo);
                }
            }
            SuperTeamDBHelper.refreshAllTeamMembers(teamId, memberInfos, removeMemberInfos);
            // Update and search notifications cover only the members present in the response.
            DataSyncNotifier.notifySuperTeamMemberUpdate(memberInfos, SuperTeamServiceObserver.observerName);
            SearchManager.getInstance().updateSuperTeamMembers(memberInfos);
        } else {
            HashSet<String> accounts = new HashSet<>();
            for (Property property : syncResponse.getMembers()) {
                SuperTeamMemberInfo memberInfo = SuperTeamMemberInfo.fromProperty(property);
                // A valid flag other than 1 means the member is deleted now and reported as
                // removed after the loop; such entries are not given the team id.
                if (memberInfo.getValidFlag() != 1) {
                    SuperTeamDBHelper.deleteTeamMember(teamId, memberInfo.getAccount(), false);
                    removeMemberInfos.add(memberInfo);
                } else {
                    // Kept members are stamped with the response's team id before they are synced.
                    memberInfo.setTid(teamId);
                    memberInfos.add(memberInfo);
                    accounts.add(memberInfo.getAccount());
                }
            }

            Logger.logUser("SyncSuperTeamMemberListResponseHandler getUpdateTimeTags account = " + accounts);
            final Map<String, Long> timeTagMap = UserInfoDBHelper.getUpdateTimeTags(accounts);
            Logger.logUser("SyncSuperTeamMemberListResponseHandler getUpdateTimeTags = " + timeTagMap);

            // 拉取无用户名片的用户资料
            for (String account : accounts) {
                Long timeTag = timeTagMap.get(account);
                if (!TextUtils.isEmpty(account) && !account.equals(getCurrentAccount()) && (timeTag == null || timeTag <= 0)) {
                    needFetchUserInfo.add(account);
                }
            }

            // Skipped when every member in the response was removed.
            if (!memberInfos.isEmpty()) {
                V2TeamHelper.syncSuperTeamsByMembers(memberInfos, SuperTeamServiceObserver.observerName, false, false);
            }
        }

        // Runs on both paths, with an empty list when nothing was removed.
        DataSyncNotifier.notifySuperTeamMemberRemove(removeMemberInfos, SuperTeamServiceObserver.observerName);
        LoginDataCache.saveSuperTeamMemberTimeTag(teamId, syncResponse.getTimeTag());


        // The fetch comes after the time tag is saved and requires the SDK's auto-fetch setting to
        // be on.
        if (!needFetchUserInfo.isEmpty() && SdkConfig.isAutoFetchUserInfo()) {
            Logger.logUser("SyncSuperTeamMemberListResponseHandler fetchUserInfo account = " + needFetchUserInfo);
            UserMuteHelper.fetchUserInfo(needFetchUserInfo);
        }
        Logger.debug("SYNC_SUPER_TEAM_MEMBER", "refresh =  " + syncResponse.isRefresh() + ", tid = " + teamId + " , member size = " + memberInfos.size() + " , time = " + syncResponse.getTimeTag());
    }
}
