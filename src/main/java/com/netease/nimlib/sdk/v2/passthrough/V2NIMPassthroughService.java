/*
 * Sends proxied requests over the IM connection and passes downstream notices to registered
 * listeners.
 */
package com.netease.nimlib.sdk.v2.passthrough;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyRequest;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyResponse;

/**
 * 透传服务：经 IM 长连接代理 HTTP 请求，接收透传下行通知
 */
public interface V2NIMPassthroughService {

    /**
     * Asynchronous: the V2NIMProxyResponse arrives in successCallback and errors arrive in
     * failureCallback.
     */
    void httpProxy(V2NIMProxyRequest request, V2NIMSuccessCallback<V2NIMProxyResponse> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Listeners added here receive onProxyNotify until they are removed.
     */
    void addPassthroughListener(V2NIMPassthroughListener listener);

    void removePassthroughListener(V2NIMPassthroughListener listener);
}
