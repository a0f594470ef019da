/*
 * Completes a response by passing it to the base handler's reply with no result data attached,
 * whatever its status.
 */
package com.netease.nimlib.biz.aiagent;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;

public class AiAgentCancelHandler extends BaseHandler {
    @Override
    public void handle(BaseResponse response) {
        replyResult(response, null);
    }
}
