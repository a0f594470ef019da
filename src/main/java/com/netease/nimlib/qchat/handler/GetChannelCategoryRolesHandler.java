/*
 * Wraps the item list from a channel-category role query in a result object for the callback, or
 * passes a null result when the reply is not HTTP OK.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelCategoryRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryRolesResult;

/**
 * 获取文字子区角色的返回结果的处理类
 */
public class GetChannelCategoryRolesHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        // The unchecked cast expects exactly this response type; any other type reaching this line
        // throws ClassCastException.
        QChatGetChannelCategoryRolesResponse response = (QChatGetChannelCategoryRolesResponse) baseResponse;
        callback(baseResponse, new QChatGetChannelCategoryRolesResult(response.getItems()));
    }
}
