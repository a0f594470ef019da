package com.netease.nimlib.sdk.v2;

/**
 * 接口调用成功回调
 *
 * @param <T> 结果类型
 */
public interface V2NIMSuccessCallback<T> {
    /**
     * 调用成功
     *
     * @param result 结果
     */
    void onSuccess(T result);
}
