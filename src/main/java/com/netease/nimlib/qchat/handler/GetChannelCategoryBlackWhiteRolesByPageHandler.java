/*
 * Handles a paged reply listing the black- and white-list roles of a channel category, passing the
 * next time tag, the has-more flag and the items into the result in that order.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelCategoryBlackWhiteRolesByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteRolesByPageResult;

/**
 * 文字子区内的黑白名单角色的分页查询的返回结果的处理类
 */
public class GetChannelCategoryBlackWhiteRolesByPageHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        // On any non-OK reply the caller still gets a callback, with the response for its status
        // and a null result.
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetChannelCategoryBlackWhiteRolesByPageResponse response = (QChatGetChannelCategoryBlackWhiteRolesByPageResponse) baseResponse;
        callback(baseResponse, new QChatGetChannelCategoryBlackWhiteRolesByPageResult(
                response.getNextTimeTag(),
                response.getHasMore(),
                response.getItems()));
    }
}
