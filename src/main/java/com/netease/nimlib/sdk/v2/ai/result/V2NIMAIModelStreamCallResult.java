package com.netease.nimlib.sdk.v2.ai.result;

import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIModelStreamCallContent;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;

import java.util.List;

/**
 * AI 透传接口的流式分片
 */
public interface V2NIMAIModelStreamCallResult {

    /** 错误码，200 为成功 */
    int getCode();

    /** 数字人账号 */
    String getAccountId();

    /** 请求 id */
    String getRequestId();

    /** 流式分片内容 */
    V2NIMAIModelStreamCallContent getContent();

    /** 引用的知识库资源 */
    List<V2NIMAIRAGInfo> getAIRAGs();

    /** 分片时间 */
    long getTimestamp();
}
