/*
 * Receives HttpDownloader's events for one download, each tagged by file name or link;
 * DownloadManager's TaskListener forwards them to a DownloadTask callback.
 */
package com.netease.nimlib.net.http.download;

/**
 * HttpDownloader 的下载事件，以文件名（未指定时为链接）标识一次下载
 */
public interface DownloadListener {

    void onStart(String name);

    void onProgress(String name, long current);

    void onGetLength(String name, long length);

    void onOK(String name);

    void onFail(String name, String cause);

    void onExpire(String name, String cause);
}
