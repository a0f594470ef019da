/*
 * Turns the server reply to adding a member role in a channel category into a result and hands it
 * to the inherited callback; a reply that is not HTTP OK is reported with a null result.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatAddChannelCategoryMemberRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryMemberRoleResult;

/**
 * 给成员添加文字子区角色的返回结果的处理类
 */
public class AddChannelCategoryMemberRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            // The callback still fires on failure, carrying the response so the caller can read
            // its status.
            callback(baseResponse, null);
            return;
        }
        QChatAddChannelCategoryMemberRoleResponse response = (QChatAddChannelCategoryMemberRoleResponse) baseResponse;
        callback(baseResponse, new QChatAddChannelCategoryMemberRoleResult(response.getMemberRole()));
    }
}
