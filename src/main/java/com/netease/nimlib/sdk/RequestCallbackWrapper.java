package com.netease.nimlib.sdk;

/**
 * 把成功、失败、异常三种结果汇聚到一个 onResult 的回调：成功时 code 为 200，异常时 code 为 1000。
 *
 * @param <T> 结果类型
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    /**
     * 调用结束
     *
     * @param code      结果码
     * @param result    结果，仅成功时有值
     * @param exception 异常，仅异常时有值
     */
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        // Failure passes the code through unchanged, with result and exception both null.
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        // 1000 is this class's fixed code for an exception, distinct from 200 for success.
        onResult(1000, null, exception);
    }
}
