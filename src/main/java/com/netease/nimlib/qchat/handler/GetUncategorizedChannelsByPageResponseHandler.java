package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatGetUncategorizedChannelsByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetUncategorizedChannelsByPageResult;

/**
 * 分页拉取直接归属于服务器下的子频道列表，有权限控制。
 */
public class GetUncategorizedChannelsByPageResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        QChatGetUncategorizedChannelsByPageResponse resp = (QChatGetUncategorizedChannelsByPageResponse) response;
        dispatchResult(response, new QChatGetUncategorizedChannelsByPageResult(resp.getHasMore(),
                resp.getCursor(),
                resp.getChannels()));
    }
}
