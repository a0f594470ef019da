/*
 * Answers channel-category queries, and the type of the request that produced the response picks
 * the result type. A GetChannelCategoriesRequest gets a plain list of categories, and any other
 * request gets a paged result. A failed response gets no result.
 */
package com.netease.nimlib.qchat.dispatch.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.request.GetChannelCategoriesRequest;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelsInCategoryResponse;
import com.netease.nimlib.qchat.handler.BaseResponseHandler;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesResult;

/**
 * 查询频道分组：按 ID 查询时回复分组列表，分页查询时另带分页信息
 */
public class GetChannelsInCategoryHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        QChatGetChannelsInCategoryResponse res = (QChatGetChannelsInCategoryResponse) response;
        // Only the by-ID request matches here, so every other request, such as a by-page query,
        // takes the paged branch.
        if (getRequest(response) instanceof GetChannelCategoriesRequest) {
            reply(response, new QChatGetChannelCategoriesResult(res.getCategories()));
        } else {
            // The paged result takes has-more, the next time tag and the cursor in that order,
            // then the categories.
            reply(response, new QChatGetChannelCategoriesByPageResult(res.getHasMore(), res.getNextTimeTag(), res.getCursor(), res.getCategories()));
        }
    }
}
