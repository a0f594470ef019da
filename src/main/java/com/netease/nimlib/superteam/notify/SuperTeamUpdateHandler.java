/*
 * After a successful update reply, sets the current account's member status in the team named by
 * the matching request; a missing request skips this. The response is forwarded with no result
 * whether or not it succeeded.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.d.superteam.SuperTeamUpdateRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.cache.SuperTeamCacheHelper;

public class SuperTeamUpdateHandler extends BaseHandler {

    @Override
    public void handleResponse(BaseResponse response) {
        if (response.isHttpOk()) {
            SuperTeamUpdateRequest updateRequest = (SuperTeamUpdateRequest) getRequest(response);
            if (updateRequest != null) {

                SuperTeamHelper.updateTeamMemberStatus(updateRequest.getTeamId(), getAccountId(), SuperTeamCacheHelper.CACHE_TAG);
            }
        }
        passToNext(response, null);
    }
}
