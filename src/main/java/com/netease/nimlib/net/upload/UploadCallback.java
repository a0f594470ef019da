package com.netease.nimlib.net.upload;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;

/**
 * 文件上传结果回调，tag 为发起上传时传入的透传对象
 */
public interface UploadCallback<T> {

    /** 已上传 uploaded 字节，共 total 字节 */
    void onProgress(T tag, long uploaded, long total);

    /** 上传成功，url 为文件的下载地址 */
    void onSuccess(T tag, String url);

    /**
     * 上传失败
     *
     * @param code      HTTP 状态码或错误码
     * @param errorCode 高可用上传的错误码，存储服务上传时为 null
     * @param message   错误描述
     */
    void onFailure(T tag, int code, HAvailableFCSErrorCode errorCode, String message);

    /**
     * 上传被取消；不关心取消的一方按失败（简短形式）处理
     */
    default void onCanceled(T tag) {
        // Through the two defaults, a cancel reaches the full onFailure with code 400, a null
        // errorCode and a null message.
        onFailure(tag);
    }

    /**
     * 上传失败的简短形式（只有标记，如语音转文字的上传）；默认按结果码 400 交给完整形式
     */
    default void onFailure(T tag) {
        // Callers that override only the full form still see failures that are reported through
        // this short form.
        onFailure(tag, 400, null, null);
    }
}
