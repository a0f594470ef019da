package com.netease.nimlib.sdk;

/**
 * 异步调用的结果，设置回调后在调用结束时收到结果。
 *
 * @param <T> 结果类型
 */
public interface InvocationFuture<T> {
    /**
     * 设置结果回调
     *
     * @param callback 回调
     */
    void setCallback(RequestCallback<T> callback);
}
