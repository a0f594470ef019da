package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.qchat.request.QChatGetUnreadInfosRequest;
import com.netease.nimlib.qchat.response.QChatGetUnreadInfosResponse;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelUnreadInfosResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 拉取频道未读信息
 */
public class GetChannelUnreadInfosResponseHandler extends BaseResponseHandler {

    private Map<QChatChannelIdInfo, Integer> retryCounts;
    private final int MAX_RETRY_COUNT = 3;

    public GetChannelUnreadInfosResponseHandler() {
        this.retryCounts = new ConcurrentHashMap<>();
    }

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);

            if (response.getStatusCode() == 408) { // 超时重试
                if (convertResponse(response) instanceof QChatGetUnreadInfosRequest) {
                    QChatGetUnreadInfosRequest request = (QChatGetUnreadInfosRequest) convertResponse(response);
                    if (request.getChannelIdInfos() != null) {
                        List<QChatChannelIdInfo> originIds = new ArrayList<>();
                        for (QChatChannelIdInfo channelId : request.getChannelIdInfos()) {
                            channelId = new QChatChannelIdInfo(channelId.getServerId(), channelId.getChannelId());

                            // 频道未读尚未通知时不重试
                            if (!QChatCache.getInstance().isChannelUnreadNotified(channelId)) {
                                continue;
                            }

                            if (!retryCounts.containsKey(channelId)) {
                                retryCounts.put(channelId, 0);
                            }
                            // 达到最大重试次数后不再重试
                            if (retryCounts.get(channelId) >= MAX_RETRY_COUNT) {
                                continue;
                            }
                            retryCounts.put(channelId, retryCounts.get(channelId) + 1);

                            originIds.add(new QChatChannelIdInfo(channelId.getServerId().longValue(), channelId.getChannelId().longValue()));
                        }

                        if (originIds.size() > 0) {
                            QChatGetUnreadInfosRequest retryRequest = new QChatGetUnreadInfosRequest(originIds);

                            // 重试
                            QChatCore.getActiveCore().sendRequest(retryRequest);
                        }
                    }
                }
            }
        } else {
            if (convertResponse(response) instanceof QChatGetUnreadInfosRequest) {
                QChatGetUnreadInfosRequest request = (QChatGetUnreadInfosRequest) convertResponse(response);
                if (request.getChannelIdInfos() != null) {
                    for (QChatChannelIdInfo channelId : request.getChannelIdInfos()) {
                        channelId = new QChatChannelIdInfo(channelId.getServerId(), channelId.getChannelId());
                        // 清除重试计数
                        retryCounts.put(channelId, 0);
                    }
                }
            }

            QChatGetUnreadInfosResponse unreadInfosResponse = (QChatGetUnreadInfosResponse) response;
            dispatchResult(response, new QChatGetChannelUnreadInfosResult(unreadInfosResponse.getUnreadInfos()));

            // 更新频道未读缓存
            QChatCache.getInstance().updateUnreadInfoCache(unreadInfosResponse.getUnreadInfos());
        }
    }
}
