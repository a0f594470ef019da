/*
 * Handles the sync response that lists the current user's super-team memberships. Each member
 * property becomes a SuperTeamMemberInfo, and V2TeamHelper derives and syncs the super teams from
 * those memberships. The resulting teams then go to the conversation cache, and the response time
 * tag is stored last.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.superteam.impl.SuperTeamServiceObserver;
import com.netease.nimlib.superteam.packet.MySuperTeamSyncResponse;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.team.V2TeamHelper;

import java.util.ArrayList;
import java.util.List;

public class MySuperTeamSyncHandler extends BaseHandler {

    @Override
    public void handle(BaseResponse response) {
        // A failed response returns before anything is parsed or the time tag is saved.
        if (!response.isHttpOk()) {
            return;
        }

        MySuperTeamSyncResponse syncResponse = (MySuperTeamSyncResponse) response;
        long timeTag = syncResponse.getTimeTag();
        ArrayList<SuperTeamMemberInfo> memberInfos = new ArrayList<>();
        for (Property property : syncResponse.getMembers()) {
            memberInfos.add(SuperTeamMemberInfo.fromProperty(property));
        }
        Logger.info("ui", "sync my super team member size=" + memberInfos.size() + ", response timetag=" + timeTag);

        if (memberInfos.size() > 0) {
            List<SuperTeamInfo> superTeamInfoList = V2TeamHelper.syncSuperTeamsByMembers(memberInfos, SuperTeamServiceObserver.observerName, false, false);
            ConversationCache.getInstance().onTeamsUpdated(superTeamInfoList);
        }
        // The tag is saved even when the member list is empty, so an empty sync still updates the
        // stored tag.
        LoginDataCache.saveMySuperTeamTimeTag(timeTag);
    }
}
