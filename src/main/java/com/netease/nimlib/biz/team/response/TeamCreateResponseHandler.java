/*
 * Handles the reply to a team-creation request. A successful response, or one with status 808, is
 * stored locally and answered. A super-team response is saved as a super team and answered with a
 * V2 create result. Otherwise a regular team is saved and answered in the V2 or legacy shape,
 * depending on the original request. Any other status gets a null reply.
 */
package com.netease.nimlib.biz.team.response;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.team.CreateTeamResponse;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamManager;
import com.netease.nimlib.superteam.cache.SuperTeamCacheHelper;
import com.netease.nimlib.superteam.packet.SuperTeamQueryResponse;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.team.TeamManager;
import com.netease.nimlib.v2.team.impl.CreateTeamResultImpl;
import com.netease.nimlib.v2.team.impl.TeamImpl;

public class TeamCreateResponseHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (response.isHttpOk() || response.getStatusCode() == 808) {
            CreateTeamResponse mtRes = (CreateTeamResponse) response;
            if (mtRes instanceof SuperTeamQueryResponse) {
                // 超大群（只由 V2 创建）：存为超大群，返回 V2 结果
                SuperTeamInfo superTeam = SuperTeamInfo.fromProperty(mtRes.getTeamInfo());
                superTeam.setMemberFlag(mtRes.hasFlag() ? 1 : 0);
                SuperTeamManager.saveSuperTeam(superTeam, SuperTeamCacheHelper.CACHE_TAG);
                // The V2 reply carries the server's failed list and is always sent with code 200,
                // even when the response status was 808.
                replyResultWithCode(response, new CreateTeamResultImpl(TeamImpl.fromSuperTeam(superTeam), mtRes.getFailedList()), 200);
                return;
            }
            TeamData team = TeamData.fromInfo(mtRes.getTeamInfo());
            team.setFlag(mtRes.hasFlag() ? 1 : 0);
            // 更新缓存数据
            TeamManager.saveTeam(team);
            if (getRequest(response).isV2()) {
                // 转换成V2 team 进行返回
                replyResultWithCode(response, new CreateTeamResultImpl(TeamImpl.fromTeam(team), mtRes.getFailedList()), 200);
            } else {
                // The legacy reply keeps the response's own status code, so a status-808 result
                // reaches the caller as 808.
                replyResultWithCode(response, team, response.getStatusCode());
            }
        } else {
            // 创建群失败
            replyResult(response, null);
        }
    }
}
