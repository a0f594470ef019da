package com.netease.nimlib.sdk.v2.ai;

import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;

/**
 * AI 透传接口的结果监听
 */
public interface V2NIMAIListener {

    /**
     * 透传接口调用的（非流式）响应
     *
     * @param result 调用结果
     */
    void onProxyAIModelCall(V2NIMAIModelCallResult result);

    /**
     * 透传接口调用的流式分片
     *
     * @param result 流式分片结果
     */
    void onProxyAIModelStreamCall(V2NIMAIModelStreamCallResult result);
}
