package com.netease.nimlib.sdk;

/**
 * 可中止的异步调用结果
 *
 * @param <T> 结果类型
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    /**
     * 中止调用
     *
     * @return 调用仍在进行且已中止时返回 true
     */
    boolean abort();
}
