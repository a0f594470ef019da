/*
 * Applies the reply to a batch delete. The server's results name the failed ids, every other
 * requested id is removed locally under the request's version, and only the ids the cache actually
 * removed are announced before the cache is refreshed.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.process.request.DeleteConversationListByIdsRequest;
import com.netease.nimlib.v2.response.DeleteConversationListByIdsResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 批量删除云端会话的回包：服务器没有列为失败的会话按请求的版本从缓存与本地库删除（同 {@link ConversationRemoveHandler}），
 * 通知确有删除的会话；调用方得到失败项
 */
public class ConversationListRemoveHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        DeleteConversationListByIdsRequest request = (DeleteConversationListByIdsRequest) getRequest(response);
        List<V2NIMConversationOperationResult> results = ((DeleteConversationListByIdsResponse) response).getResults();
        // Every result is treated as a failure, so its id goes into a set for the lookups below.
        Set<String> failed = new HashSet<>();
        for (V2NIMConversationOperationResult result : results) {
            failed.add(result.getConversationId());
        }
        List<String> deleted = new ArrayList<>();
        for (String conversationId : request.getConversationIds()) {
            // An id counts as deleted only when removeConversation returns true. For example, with
            // a request version of 100 and a cached delete mark of 120, nothing is removed and the
            // id is not announced.
            if (!failed.contains(conversationId) && ConversationCache.getInstance().removeConversation(conversationId, request.getVersion())) {
                deleted.add(conversationId);
            }
        }
        // If nothing was removed, both the notification and the refresh are skipped.
        if (!deleted.isEmpty()) {
            ConversationChangeNotifier.notifyConversationsDeleted(deleted);
            ConversationCache.getInstance().refreshAfterChange();
        }
        // The caller gets the server's failure results, not the deleted ids.
        complete(response, results);
    }
}
