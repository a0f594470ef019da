package com.netease.nimlib.sdk.v2.ai.result;

import com.netease.nimlib.sdk.v2.ai.enums.V2NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;

import java.util.List;

/**
 * AI 透传接口的响应
 */
public interface V2NIMAIModelCallResult {

    /** 错误码，200 为成功 */
    int getCode();

    /** 数字人账号 */
    String getAccountId();

    /** 请求 id */
    String getRequestId();

    /** 响应内容 */
    V2NIMAIModelCallContent getContent();

    /** 引用的知识库资源 */
    List<V2NIMAIRAGInfo> getAIRAGs();

    /** 响应时间 */
    long getTimestamp();

    /** 是否流式响应 */
    boolean isAIStream();

    /** 流式响应的状态 */
    V2NIMAIModelStreamCallStatus getAIStreamStatus();
}
