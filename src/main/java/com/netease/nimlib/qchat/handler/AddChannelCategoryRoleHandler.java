/*
 * Wraps the role returned for a newly added channel-category role in a result and passes it to the
 * inherited callback; a reply that is not HTTP OK is forwarded with a null result instead, and no
 * cast is attempted.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatAddChannelCategoryRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryRoleResult;

/**
 * 添加文字子区角色的返回结果的处理类
 */
public class AddChannelCategoryRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatAddChannelCategoryRoleResponse response = (QChatAddChannelCategoryRoleResponse) baseResponse;
        callback(baseResponse, new QChatAddChannelCategoryRoleResult(response.getRole()));
    }
}
