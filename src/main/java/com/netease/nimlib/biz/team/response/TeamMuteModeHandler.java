/*
 * On a successful mute-mode change made through a V2 request, reloads the team from the database.
 * It notifies a team change only if the stored mute mode differs from the requested type. Every
 * response is then answered with null.
 */
package com.netease.nimlib.biz.team.response;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.team.MuteTeamRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.v2.team.V2TeamHelper;

/**
 * 设置群禁言模式应答处理类
 */
public class TeamMuteModeHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (response.isHttpOk()) {
            MuteTeamRequest muteTeamRequest = (MuteTeamRequest) getRequest(response);
            if (muteTeamRequest.isV2()) {
                TeamData t = TeamDBHelper.queryTeam(muteTeamRequest.getTeamId());
                // Comparing first means no change event fires when the stored mode already matches
                // the request.
                if (t != null && t.getMuteMode().getValue() != muteTeamRequest.getMuteType()) {
                    t.setMuteType(muteTeamRequest.getMuteType());
                    V2TeamHelper.notifyTeamChanged(t, true);
                }
            }
        }
        replyResult(response, null);
    }
}
