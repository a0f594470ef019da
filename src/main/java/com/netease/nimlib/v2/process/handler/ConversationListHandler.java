/*
 * Completes the request with the list of users taken from the paged response, or with null when
 * the response failed; nothing is cached.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.v2.response.GetAiUserByPageResponse;

public class ConversationListHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        complete(response, ((GetAiUserByPageResponse) response).getUsers());
    }
}
