package com.netease.nimlib.sdk.v2;

/**
 * 接口调用失败回调
 */
public interface V2NIMFailureCallback {
    /**
     * 调用失败
     *
     * @param error 错误信息
     */
    void onFailure(V2NIMError error);
}
