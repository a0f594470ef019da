/*
 * Service interface for AI accounts: it lists AI users, starts a proxied model call, stops a
 * streaming call and manages the listeners that receive call results.
 */
package com.netease.nimlib.sdk.ai;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ai.model.NIMAIUser;
import com.netease.nimlib.sdk.ai.params.NIMAIModelStreamCallStopParams;
import com.netease.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;

import java.util.List;

/**
 * AI 服务（旧版接口）
 */
public interface NIMAIService {

    InvocationFuture<List<NIMAIUser>> getAIUserList();

    /**
     * 代理调用 AI 模型；结果通过 {@link NIMAIListener} 通知
     */
    InvocationFuture<Void> proxyAIModelCall(NIMProxyAIModelCallParams params);

    /**
     * Stops the streaming call named by the params' account id and request id.
     */
    InvocationFuture<Void> stopAIModelStreamCall(NIMAIModelStreamCallStopParams params);

    void addAIListener(NIMAIListener listener);

    void removeAIListener(NIMAIListener listener);
}
