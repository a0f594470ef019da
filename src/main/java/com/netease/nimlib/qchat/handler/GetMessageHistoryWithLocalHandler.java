/*
 * Completes a message history query, optionally merging messages from the local cache database
 * into the server's results. The raw messages of each reply are first fed to the message cache
 * manager and converted, and the query parameters are rebuilt from the original request. When
 * those parameters ask for local messages, the local query result is merged with the remote list
 * by time, local copies the server already returned are deleted from the database, and the merged
 * list is cut to the requested limit. A missing or undecodable request turns off the local merge.
 */
package com.netease.nimlib.qchat.handler;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.cache.QChatLocalMessageCacheDBHelper;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.qchat.protocol.request.QChatGetMessageHistoryRequest;
import com.netease.nimlib.qchat.dispatch.response.QChatGetMessageHistoryWithLocalResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 分页查询历史消息（可合并本地缓存消息）的返回结果的处理类
 */
public class GetMessageHistoryWithLocalHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        QChatGetMessageHistoryWithLocalResponse response = (QChatGetMessageHistoryWithLocalResponse) baseResponse;
        QChatGetMessageHistoryParam param = getHistoryParam(baseResponse);
        List properties = response.getMessages();

        QChatMessageCacheManager.getInstance().onMessagesComing(properties);

        List<QChatMessage> messages = CollectionUtils.map(properties, QChatMessageImpl::fromProperty);
        // A null param lands here too, because includesLocalMessages rejects it, so param is never
        // null on the lines below.
        if (!includesLocalMessages(param)) {
            callback(baseResponse, new QChatGetMessageHistoryResult(messages));
            return;
        }

        List<QChatMessage> localMessages = queryLocalHistory(param);
        messages = mergeMessages(localMessages, messages, param.isReverse());
        // The limit applies to the combined list: 60 local plus 60 remote messages with limit 50
        // yield the first 50 of the merged entries.
        messages = limitMessages(messages, param.getLimit());

        callback(baseResponse, new QChatGetMessageHistoryResult(messages));
    }

    private List<QChatMessage> queryLocalHistory(QChatGetMessageHistoryParam param) {
        return QChatLocalMessageCacheDBHelper.rawQuery(param);
    }

    /**
     * Called during merging, so merging a page also removes from the database each local message
     * whose uuid the server already returned.
     */
    private void deleteLocalMessage(QChatMessage message) {
        QChatLocalMessageCacheDBHelper.deleteMessage(message);
    }

    /**
     * Returns null when the stored request is missing, is of another type, or when decoding throws
     * anything; each such case turns off the local merge instead of failing the reply.
     */
    private QChatGetMessageHistoryParam getHistoryParam(BaseResponse baseResponse) {
        try {
            ProtocolRequest request = super.getRequest(baseResponse);
            if (!(request instanceof QChatGetMessageHistoryRequest)) {
                return null;
            }
            QChatGetMessageHistoryRequest historyRequest = (QChatGetMessageHistoryRequest) request;
            QChatGetMessageHistoryParam param = QChatProtocolTransfer.decodeMessageHistoryParam(historyRequest.getParamJson());
            if (param != null) {
                // The include-local flag is taken from the request object, replacing whatever the
                // decoded JSON held.
                param.setIncludeLocalMessages(historyRequest.isIncludeLocalMessages());
            }
            return param;
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * A null param or a null flag both count as false, so only an explicit true enables merging.
     */
    private boolean includesLocalMessages(QChatGetMessageHistoryParam param) {
        if (param == null) {
            return false;
        }
        Boolean includeLocalMessages = param.isIncludeLocalMessages();
        return includeLocalMessages != null && includeLocalMessages;
    }

    /**
     * Two-pointer merge that expects both lists ordered the same way, ascending by time when
     * reverse is true and descending otherwise; a null reverse counts as false. Example, not
     * reversed: local times 50 and 30 with remote times 40 and 20 give 50, 40, 30, 20. On equal
     * times the local message is taken first.
     */
    protected List<QChatMessage> mergeMessages(List<QChatMessage> localMessages,
                                               List<QChatMessage> remoteMessages,
                                               Boolean reverse) {
        // When either list is empty, the other is returned as is, with no uuid check and no
        // deletions.
        if (CollectionUtils.isEmpty(localMessages)) {
            return remoteMessages;
        }
        if (CollectionUtils.isEmpty(remoteMessages)) {
            return localMessages;
        }

        Set<String> remoteUuids = collectUuids(remoteMessages);
        int i = 0;
        int j = 0;
        boolean reversed = reverse != null && reverse;
        List<QChatMessage> mergedMessages = new ArrayList<>();
        while (i < localMessages.size() && j < remoteMessages.size()) {
            QChatMessage localMessage = localMessages.get(i);
            QChatMessage remoteMessage = remoteMessages.get(j);
            // 远端已有同一条消息时，删除本地缓存的副本
            if (remoteUuids.contains(localMessage.getUuid())) {
                deleteLocalMessage(localMessage);
                i++;
                // The remote pointer stays put, so the same remote message is compared again with
                // the next local one.
                continue;
            }
            if (reversed) {
                // 按时间升序合并
                if (localMessage.getTime() > remoteMessage.getTime()) {
                    mergedMessages.add(remoteMessage);
                    j++;
                } else {
                    mergedMessages.add(localMessage);
                    i++;
                }
            } else {
                // 按时间降序合并
                if (localMessage.getTime() < remoteMessage.getTime()) {
                    mergedMessages.add(remoteMessage);
                    j++;
                } else {
                    mergedMessages.add(localMessage);
                    i++;
                }
            }
        }
        // Leftover local messages are appended without the uuid check; one list is already
        // exhausted here, so at most one of these two loops runs.
        while (i < localMessages.size()) {
            mergedMessages.add(localMessages.get(i));
            i++;
        }
        while (j < remoteMessages.size()) {
            mergedMessages.add(remoteMessages.get(j));
            j++;
        }
        return mergedMessages;
    }

    private Set<String> collectUuids(List<QChatMessage> messages) {
        Set<String> uuids = new HashSet<>();
        for (QChatMessage message : messages) {
            String uuid = message.getUuid();
            // Empty and null uuids are left out, so a local message without a uuid never counts as
            // a duplicate.
            if (!TextUtils.isEmpty(uuid)) {
                uuids.add(uuid);
            }
        }
        return uuids;
    }

    private List<QChatMessage> limitMessages(List<QChatMessage> messages, Integer limit) {
        if (CollectionUtils.isEmpty(messages)) {
            return Collections.emptyList();
        }
        // A missing or non-positive limit falls back to 100; for example, 130 merged messages with
        // limit 0 are cut to the first 100.
        int actualLimit = (limit == null || limit <= 0) ? 100 : limit;
        if (messages.size() > actualLimit) {
            // subList returns a view backed by the merged list, not a new list.
            return messages.subList(0, actualLimit);
        }
        return messages;
    }
}
