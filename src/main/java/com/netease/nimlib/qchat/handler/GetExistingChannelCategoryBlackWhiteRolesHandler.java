/*
 * Hands the item list of a channel-category black/white-list role lookup reply to the callback as
 * a result; a reply that is not HTTP OK yields a null result instead.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingChannelCategoryBlackWhiteRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteRolesResult;

/**
 * 批量查询已存在的文字子区黑白名单身份组的返回结果的处理类
 */
public class GetExistingChannelCategoryBlackWhiteRolesHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        // Reached only after the HTTP check, so the cast always runs on a successful reply.
        QChatGetExistingChannelCategoryBlackWhiteRolesResponse response = (QChatGetExistingChannelCategoryBlackWhiteRolesResponse) baseResponse;
        callback(baseResponse, new QChatGetExistingChannelCategoryBlackWhiteRolesResult(response.getItems()));
    }
}
