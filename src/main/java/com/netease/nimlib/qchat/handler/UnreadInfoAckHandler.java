package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.response.QChatMarkMessageReadResponse;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量标记频道消息已读
 */
public class UnreadInfoAckHandler extends BaseResponseHandler {
    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }

        if (!(response instanceof QChatMarkMessageReadResponse)) {
            return;
        }

        QChatMarkMessageReadResponse readResponse = (QChatMarkMessageReadResponse) response;
        dispatchResult(response, null);

        List<QChatUnreadInfo> unreadInfos = new ArrayList<>(1);
        unreadInfos.add(readResponse.getUnreadInfo());
        QChatCache.getInstance().updateUnreadInfoCache(unreadInfos);
    }
}
