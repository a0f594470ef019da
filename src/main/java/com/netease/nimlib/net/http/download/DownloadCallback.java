package com.netease.nimlib.net.http.download;

/**
 * 下载任务回调
 */
public interface DownloadCallback {

    /** 开始下载（每次尝试都会通知） */
    void onStart(DownloadTask task);

    /** 下载完成，文件已写完 */
    void onOK(DownloadTask task);

    /** 下载失败 */
    void onFail(DownloadTask task, String cause);

    /** 下载已取消 */
    void onCancel(DownloadTask task);

    /** 已下载的字节数（含续传前已有的部分） */
    void onProgress(DownloadTask task, long current);

    /** 文件总长度，无法获知时为 0 */
    void onGetLength(DownloadTask task, long length);

    /** 下载链接已过期 */
    void onExpire(DownloadTask task, String cause);
}
