/*
 * Replies with the users list when the HTTP status is OK, casting the response to
 * GetAIUserByPageResponse to read it. Any other status replies with a null result.
 */
package com.netease.nimlib.biz.aiagent;

import com.netease.nimlib.biz.ai.GetAIUserByPageResponse;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;

public class AiAgentPropertyHandler extends BaseHandler {
    @Override
    public void handle(BaseResponse response) {
        if (response.isHttpOk()) {
            GetAIUserByPageResponse aiUserGetResponse = (GetAIUserByPageResponse) response;
            replyResult(response, aiUserGetResponse.getUsers());
        } else {
            replyResult(response, null);
        }
    }
}
