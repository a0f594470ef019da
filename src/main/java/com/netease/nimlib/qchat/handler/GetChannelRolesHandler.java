/*
 * Passes the item list from a channel role query to the callback inside a result, or a null result
 * when the reply is not HTTP OK.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelRolesResult;

/**
 * 获取频道角色的返回结果的处理类
 */
public class GetChannelRolesHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        // The status is checked before the cast, so a failed reply never needs a typed body.
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetChannelRolesResponse response = (QChatGetChannelRolesResponse) baseResponse;
        callback(baseResponse, new QChatGetChannelRolesResult(response.getItems()));
    }
}
