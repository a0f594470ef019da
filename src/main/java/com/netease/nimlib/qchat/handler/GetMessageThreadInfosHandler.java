/*
 * Maps the thread infos in a reply back to the message uuids the caller asked about and returns
 * them keyed by uuid. The original request supplies a map from each channel-id and message-id key
 * to a uuid, and every returned info is looked up through a key built from its own ids.
 */
package com.netease.nimlib.qchat.handler;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.model.MessageThreadInfo;
import com.netease.nimlib.qchat.model.QChatMessageThreadKey;
import com.netease.nimlib.qchat.dispatch.request.QChatGetMessageThreadInfosRequest;
import com.netease.nimlib.qchat.response.MessageThreadInfosResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageThreadInfosResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMessageThreadInfosHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }
        // Only the original request holds the key-to-uuid map, so it is fetched and cast before
        // the reply is read.
        QChatGetMessageThreadInfosRequest request = (QChatGetMessageThreadInfosRequest) getRequest(baseResponse);
        MessageThreadInfosResponse messageThreadInfosResponse = (MessageThreadInfosResponse) baseResponse;

        Map<String, QChatMessageThreadInfo> resultMap = new HashMap<>();
        Map<QChatMessageThreadKey, String> keyMap = request.getMessageKeys();

        List<MessageThreadInfo> messageThreadInfos = messageThreadInfosResponse.getThreadInfos();

        for (MessageThreadInfo messageThreadInfo : messageThreadInfos) {
            String uuid = keyMap.get(new QChatMessageThreadKey(messageThreadInfo.getChannelId(),
                    messageThreadInfo.getMessageId()));
            // An info whose ids match no requested key is dropped; if two infos map to the same
            // uuid, the later one replaces the earlier one.
            if (TextUtils.isEmpty(uuid)) {
                continue;
            }
            resultMap.put(uuid, messageThreadInfo);
        }

        QChatGetMessageThreadInfosResult qChatGetMessageThreadInfosResult = new QChatGetMessageThreadInfosResult(resultMap);
        callback(baseResponse, qChatGetMessageThreadInfosResult);
    }
}
