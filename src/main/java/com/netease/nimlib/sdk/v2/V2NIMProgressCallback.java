package com.netease.nimlib.sdk.v2;

/**
 * 接口调用进度回调
 */
public interface V2NIMProgressCallback {
    /**
     * 进度变化
     *
     * @param progress 进度百分比，0 ~ 100
     */
    void onProgress(int progress);
}
