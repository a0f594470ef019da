/*
 * Caches every message from a history reply, then converts the messages and passes them to the
 * callback. A reply that is not HTTP OK gets a null result without touching the cache.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMessageHistoryResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

/**
 * 分页查询历史消息的返回结果的处理类
 */
public class GetMessageHistoryHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }

        QChatGetMessageHistoryResponse response = (QChatGetMessageHistoryResponse) baseResponse;
        List properties = response.getMessages();

        // The cache is fed before the request check below, so received messages are cached even
        // when no callback follows.
        QChatMessageCacheManager.getInstance().onMessagesComing(properties);

        ProtocolRequest request = getRequest(baseResponse);
        // Without the request the handler returns without invoking the callback.
        if (request == null) {
            return;
        }

        // Conversion happens after caching, so the cache manager sees the raw properties rather
        // than these converted objects.
        List<QChatMessage> messages = CollectionUtils.map(properties, QChatMessageImpl::fromProperty);
        callback(baseResponse, new QChatGetMessageHistoryResult(messages));
    }
}
