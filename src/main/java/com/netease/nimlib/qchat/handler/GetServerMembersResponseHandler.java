package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.ServerMembersResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersResult;

/**
 * 根据accid列表获取群成员
 */
public class GetServerMembersResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        ServerMembersResponse resp = (ServerMembersResponse) response;
        dispatchResult(response, new QChatGetServerMembersResult(resp.getServerMembers()));
    }
}
