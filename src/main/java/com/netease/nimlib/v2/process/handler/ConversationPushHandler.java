/*
 * Receives pushed notifications and forwards only NoopResponse packets to the push settings for
 * handling; any other response type is ignored, and nothing is completed here.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.NotifyHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.v2.response.NoopResponse;

/**
 * <H1>会话push的handler</H1>
 * */

public class ConversationPushHandler extends NotifyHandler {
    @Override
    public void onNotify(BaseResponse response) {
        if (!(response instanceof NoopResponse)) {
            return;
        }
        NoopResponse noopResponse = (NoopResponse) response;
        PushSettings.getInstance().handleNoopResponse(noopResponse);
    }
}
