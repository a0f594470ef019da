package com.netease.nimlib.v2.download;

import com.netease.nimlib.net.http.download.DownloadCallback;

/**
 * 文件下载进度回调
 */
public interface DownloadListener extends DownloadCallback {
}
