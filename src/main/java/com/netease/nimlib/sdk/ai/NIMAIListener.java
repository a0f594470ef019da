package com.netease.nimlib.sdk.ai;

import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;

/**
 * AI 代理调用结果的监听
 */
public interface NIMAIListener {

    /**
     * 非流式结果，或流式调用结束时的完整结果
     */
    void onProxyAIModelCall(NIMAIModelCallResult result);

    /**
     * 流式调用收到的一个分片（内容是到目前为止按序拼好的全文）
     */
    void onProxyAIModelStreamCall(NIMAIModelStreamCallResult result);
}
