package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.ServersResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersResult;

/**
 *  根据服务器ID列表查询多个服务器的信息
 */
public class GetServersResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        ServersResponse resp = (ServersResponse) response;
        dispatchResult(response, new QChatGetServersResult(resp.getServers()));
    }
}
