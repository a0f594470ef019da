/*
 * Handles the reply to leaving a team. On success the team is removed locally with the disbanded
 * flag false. A null reply is always sent.
 */
package com.netease.nimlib.biz.team.response;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.team.LeaveTeamRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.team.TeamManager;

/**
 * 退群
 */
public class TeamQuitResponseHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {

        // A status of 804 has its header ack id set to 200 before the success check runs.
        if (response.getStatusCode() == 804) {
            response.getHeader().setAckId(200);
        }

        if (response.isHttpOk()) {
            LeaveTeamRequest request = (LeaveTeamRequest) getRequest(response);
            TeamManager.removeTeam(request.getTeamId(), false);
        }

        replyResult(response, null);
    }
}
