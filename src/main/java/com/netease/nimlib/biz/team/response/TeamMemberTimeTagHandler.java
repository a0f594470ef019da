/*
 * After a successful mute-member call, stores the team's new member-list time tag and the member's
 * mute state. Both come from the original request and the response. A null reply is sent whatever
 * the status.
 */
package com.netease.nimlib.biz.team.response;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.team.MuteMemberRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.team.MuteMemberResponse;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamManager;

/**
 * 更新群成员列表时间戳
 */
public class TeamMemberTimeTagHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (response.isHttpOk()) {
            MuteMemberRequest request = (MuteMemberRequest) getRequest(response);
            // 更新数据库中群成员列表timetag
            long timetag = ((MuteMemberResponse) response).getTimeTag();
            TeamDBHelper.updateTeamMemberTimeTag(request.getTeamId(), timetag);

            // 更新数据库中单个群成员聊天状态
            TeamManager.updateMemberMute(request.getTeamId(), request.getAccount(), request.isMute());
        }

        replyResult(response, null);
    }
}
