/*
 * Holds the state of one download: link, target path and callback, plus the sizes that
 * DownloadManager's listener updates as bytes arrive. It also carries a cancel flag that the
 * download thread reads, and extra ids that tag the task with a chatroom client and a server-side
 * task number.
 */
package com.netease.nimlib.net.http.download;

/**
 * 下载任务：从链接下载到本地路径，结果通过回调通知
 */
public class DownloadTask {

    private String url;
    private final String path;
    private final DownloadCallback callback;
    /**
     * volatile because cancel or release is called from other threads while the download thread
     * polls isCanceled between events.
     */
    private volatile boolean canceled;
    /** 所属聊天室客户端，0 表示主登录 */
    private int roomClientId;
    /** 下载服务返回的任务 id */
    private long downloadTaskId;
    private long fileSize;
    private long downloadSize;

    public DownloadTask(String url, String path, DownloadCallback callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    /**
     * Alias of getPath, returning the same value.
     */
    public String getFilePath() {
        return path;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    /**
     * Alias of getCallback; both return the same object.
     */
    public DownloadCallback getListener() {
        return callback;
    }

    public int getRoomClientId() {
        return roomClientId;
    }

    public void setRoomClientId(int roomClientId) {
        this.roomClientId = roomClientId;
    }

    public long getDownloadTaskId() {
        return downloadTaskId;
    }

    public void setTaskId(long downloadTaskId) {
        this.downloadTaskId = downloadTaskId;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /** 记录已下载的字节数 */
    void setDownloadSize(long downloadSize) {
        // Written by DownloadManager's listener on each progress event; fileSize likewise stays 0
        // until a length is reported.
        this.downloadSize = downloadSize;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** 任务结束后释放：不再回调，也不再下载 */
    public void release() {
        // Sets the same flag as cancel, so DownloadManager treats a released task exactly like a
        // canceled one.
        canceled = true;
    }

    @Override
    public String toString() {
        // Shows progress as downloaded/total bytes, e.g. "size=512/2048".
        return "DownloadTask{url=" + url + ", path=" + path + ", size=" + downloadSize + "/" + fileSize + ", canceled=" + canceled + "}";
    }
}
