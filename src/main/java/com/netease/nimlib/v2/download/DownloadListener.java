package com.netease.nimlib.v2.download;

/**
 * 文件下载进度回调
 */
public interface DownloadListener extends com.netease.nimlib.net.http.download.DownloadListener {
}
