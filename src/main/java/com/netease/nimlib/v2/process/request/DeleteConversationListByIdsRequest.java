package com.netease.nimlib.v2.process.request;

import java.util.List;

/**
 * 批量删除云端会话（服务 28，命令 17）；包体同 {@link ConversationOperationRequest}（tag 1 为会话 id 的 JSON 数组）。
 * <p>
 * version 是这次删除的版本（时间戳），同 {@link RemoveConversationRequest}
 */
public class DeleteConversationListByIdsRequest extends ConversationOperationRequest {

    private final long version;

    public DeleteConversationListByIdsRequest(List<String> conversationIds, long version) {
        // The body is the same as the query request. Only the command id differs.
        super(conversationIds);
        // Never packed into the request. It is used only when removing from the local cache.
        this.version = version;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }

    public long getVersion() {
        return version;
    }
}
