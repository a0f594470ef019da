/*
 * Handles the reply to entering a server as a visitor. It works out which requested channels were
 * entered, records them in the cache, and returns the failed channel ids to the caller. A non-OK
 * status gets a null reply and leaves the cache untouched.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.protocol.request.QChatEnterServerAsVisitorRequest;
import com.netease.nimlib.qchat.response.QChatEnterServerAsVisitorResponse;
import com.netease.nimlib.sdk.qchat.result.QChatEnterServerAsVisitorResult;

import java.util.ArrayList;
import java.util.List;

public class EnterServerAsVisitorHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatEnterServerAsVisitorResponse res = (QChatEnterServerAsVisitorResponse) response;
        QChatEnterServerAsVisitorRequest operation = (QChatEnterServerAsVisitorRequest) findRequest(response);
        List<Long> channels = operation.getChannelIds();
        List<Long> enteredChannels = new ArrayList<>();
        // Starts from the requested channel ids and removes each failed id as an object, not an
        // index. For example, requested [10, 20, 30] with failed [20] leaves [10, 30]. When no ids
        // were requested, an empty list is cached.
        if (channels != null) {
            // 这次进入失败的频道
            List<Long> failedChannels = res.getFailedIds();
            enteredChannels = new ArrayList<>(channels);
            for (Long channelId : failedChannels) {
                enteredChannels.remove(channelId);
            }
        }
        QChatCache.getInstance().cacheVisitorEnterServer(enteredChannels, false);
        reply(response, new QChatEnterServerAsVisitorResult(res.getFailedIds()));
    }
}
