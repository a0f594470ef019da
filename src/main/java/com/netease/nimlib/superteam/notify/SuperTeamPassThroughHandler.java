/*
 * Forwards every response unchanged to the next step, with no result and no checks.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;

public class SuperTeamPassThroughHandler extends BaseHandler {

    @Override
    public void handleResponse(BaseResponse response) {
        passToNext(response, null);
    }
}
