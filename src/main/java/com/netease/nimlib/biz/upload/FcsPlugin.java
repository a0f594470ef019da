/*
 * Contract for a file storage plugin that sets up and releases per client, uploads and cancels
 * uploads, starts and stops downloads, builds download URLs and sets app info. Each call except
 * cancelUpload and stopDownload names the client by clientKey and the v2 flag.
 */
package com.netease.nimlib.biz.upload;

import android.content.Context;

import com.netease.nim.highavailable.FCSUploadCallback;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nimlib.net.http.download.DownloadTask;
import com.netease.nimlib.v2.fcs.FcsUploadTask;

/**
 * FCS Next 插件：按客户端（clientKey、clientType）上传、下载和生成下载地址。插件不存在时为 null。
 * 各方法的 boolean 参数表示是否为 V2 接口调用。
 */
public interface FcsPlugin {

    void init(Context context, String clientKey, boolean v2, int clientType);

    void release(String clientKey, boolean v2);

    /**
     * @param timeout 超时（秒）
     */
    void upload(String clientKey, boolean v2, String filePath, String mimeType, String sceneKey, int timeout, String md5,
                boolean forceUpload, FCSUploadCallback callback, FcsUploadTask task);

    void cancelUpload(FcsUploadTask task);

    void startDownload(String clientKey, boolean v2, HAvailableFCSDownloadType type, int width, int height, DownloadTask task);

    void stopDownload(DownloadTask task);

    /**
     * @return 生成的下载地址，失败时为空
     */
    String getDownloadUrl(String clientKey, boolean v2, String url, HAvailableFCSDownloadType type, int param, int queryOption);

    void setAppInfo(String clientKey, boolean v2, int type, String url);
}
