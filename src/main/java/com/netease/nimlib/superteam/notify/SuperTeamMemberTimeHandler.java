/*
 * Stores the member time tag from a successful reply under the team id taken from the matching
 * request. That id is read only for response types 5 and 6; for any other type it stays null.
 * Afterwards, type 5 is forwarded with the reply's failed accounts and type 6 with no result. Any
 * other type is not forwarded at all.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.d.superteam.SuperTeamDismissRequest;
import com.netease.nimlib.biz.d.superteam.SuperInviteMemberRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.packet.SuperUpdateMemberResponse;

public class SuperTeamMemberTimeHandler extends BaseHandler {

    @Override
    public void handleResponse(BaseResponse response) {
        if (response.isHttpOk()) {
            String teamId = null;
            if (response.getType() == 6) {
                teamId = ((SuperTeamDismissRequest) getRequest(response)).getTeamId();
            } else if (response.getType() == 5) {
                teamId = ((SuperInviteMemberRequest) getRequest(response)).getTeamId();
            }
            long timeTags = ((SuperUpdateMemberResponse) response).getTimeTag();
            SuperTeamDBHelper.updateTeamMemberTimeTag(teamId, timeTags);
        }
        if (response.getType() == 5) {
            if (response.getHeader().getCode() == 813) {
                // 将 813 视为成功处理
                response.getHeader().setStatus(200);
            }
            passToNext(response, ((SuperUpdateMemberResponse) response).getFailedAccounts());
        } else if (response.getType() == 6) {
            passToNext(response, null);
        }
    }
}
