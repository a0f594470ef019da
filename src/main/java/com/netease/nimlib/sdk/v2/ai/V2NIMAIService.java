/*
 * Declares the digital-human operations. Each one is asynchronous and reports through a success or
 * failure callback. proxyAIModelCall only confirms the request with a Void result; model output,
 * streamed or not, reaches the V2NIMAIListener instances registered with addAIListener.
 * stopAIModelStreamCall names that request again by account and request id.
 */
package com.netease.nimlib.sdk.v2.ai;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelStreamCallStopParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;

import java.util.List;

/**
 * 数字人（AI）服务
 */
public interface V2NIMAIService {

    /**
     * 查询数字人列表
     */
    void getAIUserList(V2NIMSuccessCallback<List<V2NIMAIUser>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 透传请求大模型；结果经 {@link V2NIMAIListener} 返回
     */
    void proxyAIModelCall(V2NIMProxyAIModelCallParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 停止透传的流式输出
     */
    void stopAIModelStreamCall(V2NIMAIModelStreamCallStopParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * A listener added after a proxy call is made can miss results that arrive before it is
     * registered.
     */
    void addAIListener(V2NIMAIListener listener);

    void removeAIListener(V2NIMAIListener listener);
}
