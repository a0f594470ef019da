package com.netease.nimlib.async;

/**
 * 异步操作完成后的结果回调
 *
 * @param <T> 结果类型
 */
public interface RequestCallback<T> {

    /**
     * Receives the outcome when the asynchronous operation completes.
     */
    void onCallback(T result);
}
