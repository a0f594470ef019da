/*
 * Wraps the item list of a channel-role lookup by server role ids in a result for the callback, or
 * reports a reply that is not HTTP OK with a null result.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingChannelRolesByServerRoleIdsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelRolesByServerRoleIdsResult;

/**
 * 批量查询已存在的身份组在频道内是否有指定的角色的返回结果的处理类
 */
public class GetExistingChannelRolesByServerRoleIdsHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        // The cast expects exactly this response type; any other type throws ClassCastException
        // here.
        QChatGetExistingChannelRolesByServerRoleIdsResponse response = (QChatGetExistingChannelRolesByServerRoleIdsResponse) baseResponse;
        callback(baseResponse, new QChatGetExistingChannelRolesByServerRoleIdsResult(response.getItems()));
    }
}
