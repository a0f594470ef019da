/*
 * Read-only view of the outcome of an AI agent call: status code, account, request id, content,
 * retrieval references, timestamp, and whether it arrived as a stream.
 */
package com.netease.nimlib.sdk.ai.result;

import com.netease.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;

import java.util.List;

/**
 * AI 代理调用的结果
 */
public interface NIMAIModelCallResult {

    int getCode();

    String getAccountId();

    String getRequestId();

    NIMAIModelCallContent getContent();

    List<NIMAIRAGInfo> getAIRAGs();

    long getTimestamp();

    /**
     * Pairs with getAIStreamStatus, which gives the stream state of this result.
     */
    boolean isAIStream();

    NIMAIModelStreamCallStatus getAIStreamStatus();
}
