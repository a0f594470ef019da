package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.ServerMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersByPageResult;

public class GetServerMembersByPageResponseHandler extends BaseResponseHandler {
    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        ServerMembersByPageResponse resp = (ServerMembersByPageResponse) response;
        dispatchResult(response, new QChatGetServerMembersByPageResult(resp.getHasMore(), resp.getNextTimeTag(),
                resp.getServerMembers()));
    }
}
