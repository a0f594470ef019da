package com.netease.nimlib.net.upload.result;

/**
 * 存储服务上传请求的回调，在上传线程上通知；param 为发起上传时传入的透传参数
 */
public interface UploadCallback {

    /** 已上传 current 字节，共 total 字节 */
    void onProgress(Object param, long current, long total);

    /**
     * 服务端为这次上传分配了新的断点续传上下文（oldContext 为之前的上下文，可为 null）
     */
    void onUploadContextCreate(Object param, String oldContext, String newContext);

    /** 上传完成，result 为最后一次应答 */
    void onSuccess(Object param, HttpResult result);

    /** 上传失败，result 为失败的应答或异常 */
    void onFailure(Object param, HttpResult result);

    /** 上传被取消 */
    void onCanceled(Object param, HttpResult result);
}
