/*
 * Read-only view of one chunk of a streaming AI call; unlike the full call result, it has no
 * stream flag or stream status.
 */
package com.netease.nimlib.sdk.ai.result;

import com.netease.nimlib.sdk.ai.model.NIMAIModelStreamCallContent;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;

import java.util.List;

/**
 * AI 流式调用收到的一个分片
 */
public interface NIMAIModelStreamCallResult {

    int getCode();

    String getAccountId();

    String getRequestId();

    NIMAIModelStreamCallContent getContent();

    List<NIMAIRAGInfo> getAIRAGs();

    long getTimestamp();
}
