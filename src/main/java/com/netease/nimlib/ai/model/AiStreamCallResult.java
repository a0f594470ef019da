/*
 * Immutable result for one received stream chunk, holding the code, account, request id, chunk
 * content, RAG list and timestamp passed to the constructor. Unlike AiChatResult, the code is
 * whatever the caller supplied. Each getter returns its field unchanged, and toString includes the
 * chunk content through that object's own toString.
 */
package com.netease.nimlib.ai.model;

import com.netease.nimlib.sdk.ai.model.NIMAIModelStreamCallContent;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;

import java.util.List;

/**
 * 流式代理调用收到一个分片后的结果
 */
public class AiStreamCallResult implements NIMAIModelStreamCallResult {

    private final int code;
    private final String accountId;
    private final String requestId;
    private final NIMAIModelStreamCallContent content;
    /**
     * Only the reference is final; the list passed in is stored as given, not copied.
     */
    private final List<NIMAIRAGInfo> ragInfoList;
    private final long timestamp;

    public AiStreamCallResult(int code, String accountId, String requestId, NIMAIModelStreamCallContent content,
                              List<NIMAIRAGInfo> ragInfoList, long timestamp) {
        this.code = code;
        this.accountId = accountId;
        this.requestId = requestId;
        this.content = content;
        this.ragInfoList = ragInfoList;
        this.timestamp = timestamp;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public NIMAIModelStreamCallContent getContent() {
        return content;
    }

    @Override
    public List<NIMAIRAGInfo> getAIRAGs() {
        return ragInfoList;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "AiStreamCallResult{code=" + code + ", accountId='" + accountId + "', requestId='" + requestId
                + "', content=" + content + ", timestamp=" + timestamp + "}";
    }
}
