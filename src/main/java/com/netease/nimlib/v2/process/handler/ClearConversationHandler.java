/*
 * Applies a server clear-conversation result to local state and then completes the request with a
 * null result, whether or not the response succeeded. For a clear-all it stores the response time
 * as the clear-all cursor, clears every cached conversation, notifies listeners of the cleared
 * ones and refreshes the cache. For a clear by types it first stores one cursor per known type,
 * then clears, notifies and refreshes in the same way.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.type.ConversationClearType;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.config.SyncCursorStore;
import com.netease.nimlib.v2.process.response.ClearConversationResponse;

import java.util.List;

/**
 * <H1>清空会话handler</H1>
 * */

public class ClearConversationHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        // The cache is cleared before complete is called, so a callback that reads the cache runs
        // after the clear.
        clearConversations((ClearConversationResponse) response);
        complete(response, null);
    }

    /**
     * 清空会话
     * @param clearConversationResponse 通知回包
     * */

    protected void clearConversations(ClearConversationResponse clearConversationResponse) {
        ConversationClearType clearType = clearConversationResponse.getClearType();
        // A response without a clear type changes nothing, but onResponse still completes the
        // request.
        if (clearType == null) {
            return;
        }
        long time = clearConversationResponse.getTime();
        long version = clearConversationResponse.getVersion();
        switch (clearType) {
            case CLEAR_ALL:
                // The cursor takes the response time, not its version; the version is only passed
                // to the cache alongside the time.
                SyncCursorStore.setConversationClearAllVersion(time);
                // 清空全部会话
                List<V2NIMConversation> clearedConversations = ConversationCache.getInstance().clearAllConversations(time, version);
                ConversationChangeNotifier.notifyConversationsChanged(clearedConversations);
                ConversationCache.getInstance().refreshAfterClearAll();
                break;
            case CLEAR_BY_TYPES:
                List<V2NIMConversationType> conversationTypes = clearConversationResponse.getConversationTypes();
                // Only the P2P, team and super-team types move a cursor. Other types, or an empty
                // list, skip this step but still reach clearByTypes below. For example, [P2P,
                // TEAM] sets the P2P and team cursors to the same time.
                if (CollectionUtils.isNotEmpty(conversationTypes)) {
                    for (V2NIMConversationType type : conversationTypes) {
                        if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
                            SyncCursorStore.setConversationClearP2pVersion(time);
                        }
                        else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
                            SyncCursorStore.setConversationClearTeamVersion(time);
                        }
                        else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                            SyncCursorStore.setConversationClearSuperTeamVersion(time);
                        }
                    }
                }
                // 根据会话类型清空会话
                List<V2NIMConversation> clearedConversationsByTypes = ConversationCache.getInstance().clearByTypes(conversationTypes, time, version);
                ConversationChangeNotifier.notifyConversationsChanged(clearedConversationsByTypes);
                ConversationCache.getInstance().refreshAfterChange();
                break;
            // Any other clear type leaves both the cache and the cursors untouched.
            default:

        }
    }
}
