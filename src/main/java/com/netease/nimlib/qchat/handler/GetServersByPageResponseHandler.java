package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.ServersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersByPageResult;

/**
 * 分页查询所有可见的服务器
 */
public class GetServersByPageResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        ServersByPageResponse resp = (ServersByPageResponse) response;
        dispatchResult(response, new QChatGetServersByPageResult(resp.getHasMore(),
                resp.getNextTimeTag(),
                resp.getServers()));
    }
}
