/*
 * A result handler for calls that also report progress. It exposes the progress callback stored on
 * the CallbackRequest it was built with, and it treats a target file that already exists as an
 * immediate success.
 */
package com.netease.nimlib.v2.handler;

import com.netease.nimlib.result.ResultHandler;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.v2.invocation.CallbackRequest;

/**
 * 带进度回调的结果回复器，用于带 V2NIMProgressCallback 的调用（上传、下载）。
 */
public class ProgressResultHandler extends ResultHandler {

    public ProgressResultHandler(CallbackRequest<?> transaction) {
        super(transaction);
    }

    /**
     * 调用方给的进度回调，可能为 null
     */
    public V2NIMProgressCallback getProgressCallback() {
        return ((CallbackRequest<?>) transaction).getProgressCallback();
    }

    /**
     * 目标文件已存在：以该文件路径作为成功结果
     */
    public ProgressResultHandler onFileExists(String filePath) {
        // No transfer takes place; the existing path itself is the success result, and returning
        // this lets the caller chain further calls.
        onSuccess(filePath);
        return this;
    }
}
