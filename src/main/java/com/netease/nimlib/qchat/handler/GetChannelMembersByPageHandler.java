/*
 * Handles a paged channel-member reply: a reply that is not HTTP OK yields a null result,
 * otherwise the next time tag, the has-more flag and the members go into the result in that order.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMembersByPageResult;

/**
 * 分页获取频道内成员的返回结果的处理类
 */
public class GetChannelMembersByPageHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        // Reached only for an HTTP-OK reply, so the cast and getters run on a successful response.
        QChatGetChannelMembersByPageResponse response = (QChatGetChannelMembersByPageResponse) baseResponse;

        callback(baseResponse, new QChatGetChannelMembersByPageResult(
                response.getNextTimeTag(),
                response.getHasMore(),
                response.getItems()));
    }
}
