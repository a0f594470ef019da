/*
 * Handles a team member sync response. Members still in the team are saved, members who left are
 * deleted for that team, and the member time tag is recorded in both the database and the login
 * cache before the result is replied. Listeners hear only about the saved members.
 */
package com.netease.nimlib.biz.team.response;

import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.msg.MemberResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamMemberData;
import com.netease.nimlib.transaction.DataSyncNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员同步回包的处理：在群中的成员写入本地库，已离开的置为无效，再记下成员列表的时间戳并回复请求方。
 * 子类给出日志中的名字。
 */
public abstract class BaseTeamResponseHandler extends BaseHandler {

    public abstract String getName();

    @Override
    public void onResponse(BaseResponse response) {
        if (response.isHttpOk()) {
            // The cast assumes that every successful response routed here is a MemberResponse.
            MemberResponse res = (MemberResponse) response;
            String teamId = res.getTeamId();
            List<TeamMemberData> members = new ArrayList<>();
            List<String> leftAccounts = new ArrayList<>();
            for (Property property : res.getMembers()) {
                TeamMemberData member = TeamMemberData.fromProperty(property);
                member.setTid(teamId);
                if (member.isInTeam()) {
                    members.add(member);
                } else {
                    leftAccounts.add(member.getAccount());
                }
            }
            TeamDBHelper.saveTeamMembers(members);
            // Runs even when nobody left, with an empty list.
            TeamDBHelper.deleteTeamMembers(teamId, leftAccounts);
            TeamDBHelper.updateTeamMemberTimeTag(teamId, res.getTimeTag());
            LoginDataCache.saveTeamMemberTimetag(teamId, res.getTimeTag());
            if (!members.isEmpty()) {
                DataSyncNotifier.notifyTeamMembersUpdated(members);
            }
            Logger.i(getName(), "tid = " + teamId + ", member size = " + members.size() + ", left = " + leftAccounts.size() + ", timeTag = " + res.getTimeTag());
        }
        // Also reached on failed responses, with nothing stored.
        replyResult(response, null);
    }
}
