/*
 * Builds a paged channel result from the reply's next time tag, has-more flag and item list, or
 * signals failure through the callback with a null result.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelsByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsByPageResult;

/**
 * 分页获取频道的返回结果的处理类
 */
public class GetChannelsByPageHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetChannelsByPageResponse response = (QChatGetChannelsByPageResponse) baseResponse;

        // No caching or conversion happens here; the getters' values go straight into the result.
        callback(baseResponse, new QChatGetChannelsByPageResult(
                response.getNextTimeTag(),
                response.getHasMore(),
                response.getItems()
        ));
    }
}
