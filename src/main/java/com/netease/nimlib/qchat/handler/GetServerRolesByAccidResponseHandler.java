package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.ServerRolesByAccidResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerRolesByAccidResult;

/**
 * 查询该服务器内指定成员的组信息
 */
public class GetServerRolesByAccidResponseHandler extends BaseResponseHandler {
    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        ServerRolesByAccidResponse resp = (ServerRolesByAccidResponse) response;
        dispatchResult(response, new QChatGetServerRolesByAccidResult(resp.getServerRoles()));
    }
}
