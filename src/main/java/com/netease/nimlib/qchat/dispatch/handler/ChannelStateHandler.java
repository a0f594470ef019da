/*
 * Answers the caller of a channel-state request. A successful QChatUpdateChannelStateResponse is
 * answered with the channel it carries, and every other case gets a reply with no result.
 */
package com.netease.nimlib.qchat.dispatch.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateChannelStateResponse;
import com.netease.nimlib.qchat.handler.BaseResponseHandler;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateCategoryInfoOfChannelResult;

/**
 * 频道状态类回包：修改频道所属分组成功时回复修改后的频道，其他只回复结果码
 */
public class ChannelStateHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        // A response of any other type, or one that is not HTTP-OK, skips the cast and falls
        // through to the reply without a result.
        if (response.isHttpOk() && response instanceof QChatUpdateChannelStateResponse) {
            reply(response, new QChatUpdateCategoryInfoOfChannelResult(((QChatUpdateChannelStateResponse) response).getChannel()));
            return;
        }
        reply(response, null);
    }
}
