/*
 * Converts the reply listing a member's roles within a channel category into a result holding the
 * item list, then invokes the callback.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelCategoryMemberRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryMemberRolesResult;

/**
 * 获取成员被分配的文字子区内身份组的返回结果的处理类
 */
public class GetChannelCategoryMemberRolesHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        // On failure the callback receives the response with a null result, and the typed cast
        // below is never reached.
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetChannelCategoryMemberRolesResponse response = (QChatGetChannelCategoryMemberRolesResponse) baseResponse;
        callback(baseResponse, new QChatGetChannelCategoryMemberRolesResult(response.getItems()));
    }
}
