/*
 * On a successful team-settings reply, sends an update notification. A super-team update notify is
 * converted from its team info and reported under the super-team cache tag. Any other response is
 * treated as a TeamUpdateResponse. No reply result is sent on any path.
 */
package com.netease.nimlib.biz.team.response;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.team.TeamUpdateResponse;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.cache.SuperTeamCacheHelper;
import com.netease.nimlib.superteam.packet.SuperTeamInfoUpdateNotify;
import com.netease.nimlib.v2.team.V2TeamHelper;

/**
 * 群设置响应
 */
public class TeamSettingResponseHandler extends BaseHandler {
    @Override
    public void onResponse(BaseResponse response) {
        if (response.isHttpOk()) {
            // 通知群信息更新
            if (response instanceof SuperTeamInfoUpdateNotify) {
                // The early return keeps a super-team notify from reaching the TeamUpdateResponse
                // cast below.
                V2TeamHelper.notifySuperTeamUpdated(SuperTeamInfo.fromProperty(((SuperTeamInfoUpdateNotify) response).getTeamInfo()), SuperTeamCacheHelper.CACHE_TAG, true);
                return;
            }
            TeamUpdateResponse res = (TeamUpdateResponse) response;
            V2TeamHelper.notifyTeamUpdated(res.getTeam(), true);
        }
    }
}
