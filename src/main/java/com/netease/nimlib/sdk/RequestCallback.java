package com.netease.nimlib.sdk;

/**
 * 异步调用结果回调
 *
 * @param <T> 结果类型
 */
public interface RequestCallback<T> {
    /**
     * 成功（结果码 200）
     *
     * @param param 结果
     */
    void onSuccess(T param);

    /**
     * 失败
     *
     * @param code 错误码
     */
    void onFailed(int code);

    /**
     * 执行中出现异常
     *
     * @param exception 异常
     */
    void onException(Throwable exception);
}
