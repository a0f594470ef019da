/*
 * Applies the server's list of the current user's own team memberships. Each member property is
 * converted, the teams those members belong to are synced through V2TeamHelper, and the teams are
 * pushed into the conversation cache. The response's time tag is stored last. A failed response
 * returns before any of this runs, so the stored time tag only moves forward after a successful
 * sync.
 */
package com.netease.nimlib.biz.team.response;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.team.SyncMyTeamMemberResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.team.TeamMemberData;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.team.V2TeamHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步加入群信息
 */
public class SyncMyTeamMemberHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if(!response.isHttpOk()) {
            return;
        }
        SyncMyTeamMemberResponse res = (SyncMyTeamMemberResponse) response;
        long timetag = res.getTimeTag();
        List<TeamMemberData> members = new ArrayList<>();
        for(Property member : res.getMembers()) {
            members.add(TeamMemberData.fromProperty(member));
        }
        Logger.log("ui", "sync my team member size=" + members.size() + ", response timetag=" + timetag);
        // With no members, the team sync and the cache update are skipped, but the time tag is
        // still saved.
        if (members.size() > 0) {
            List<TeamData> teams = V2TeamHelper.syncTeamsByMembers(members, false, false);
            ConversationCache.getInstance().updateTeams(teams);
        }

        LoginDataCache.saveMyTeamMemberTimeTag(timetag);
    }
}
