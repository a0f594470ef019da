package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.ServerRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerRolesResult;

/**
 * 根据服务器ID查询该服务器的信息
 */
public class GetServerRolesResponseHandler extends BaseResponseHandler {
    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        ServerRolesResponse resp = (ServerRolesResponse) response;
        dispatchResult(response, new QChatGetServerRolesResult(resp.getServerRoles(), resp.getMemberRoleIds()));
    }
}
