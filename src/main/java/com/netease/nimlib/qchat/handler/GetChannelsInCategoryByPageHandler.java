/*
 * Handles a paged reply of channels inside a category, forwarding the next time tag, the has-more
 * flag and the items to the callback in one result object.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelsInCategoryByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsInCategoryByPageResult;

/**
 * 分页获取子区内频道的返回结果的处理类
 */
public class GetChannelsInCategoryByPageHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        // A reply that is not HTTP OK skips the cast and reaches the callback with a null result.
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetChannelsInCategoryByPageResponse response = (QChatGetChannelsInCategoryByPageResponse) baseResponse;

        callback(baseResponse, new QChatGetChannelsInCategoryByPageResult(
                response.getNextTimeTag(),
                response.getHasMore(),
                response.getItems()
        ));
    }
}
