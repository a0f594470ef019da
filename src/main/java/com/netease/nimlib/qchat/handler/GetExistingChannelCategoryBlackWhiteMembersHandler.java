/*
 * Wraps the item list of a channel-category black/white-list member lookup reply in a result for
 * the callback, or passes a null result when the reply is not HTTP OK.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingChannelCategoryBlackWhiteMembersResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteMembersResult;

/**
 * 批量查询已存在的文字子区黑白名单成员的返回结果的处理类
 */
public class GetExistingChannelCategoryBlackWhiteMembersHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        // The unchecked cast expects exactly this response type; any other type here throws
        // ClassCastException.
        QChatGetExistingChannelCategoryBlackWhiteMembersResponse response = (QChatGetExistingChannelCategoryBlackWhiteMembersResponse) baseResponse;
        callback(baseResponse, new QChatGetExistingChannelCategoryBlackWhiteMembersResult(response.getItems()));
    }
}
