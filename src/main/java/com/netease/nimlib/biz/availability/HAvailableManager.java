/*
 * Sends file, thumbnail and video-cover downloads and media URL lookups through one FCS manager,
 * created lazily on first use. Each download wraps the URL, path and callback in an
 * FcsDownloadTask, starts it and returns it at once, so the caller can later pass the same object
 * to abort. URL lookups adapt the caller's result holder into a media URL callback.
 */
package com.netease.nimlib.biz.availability;

import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.net.http.download.DownloadCallback;
import com.netease.nimlib.net.http.download.DownloadTask;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.MediaUrlCallback;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.v2.fcs.FcsDownloadTask;
import com.netease.nimlib.v2.fcs.FcsLegacyManager;
import com.netease.nimlib.v2.invocation.V2ResultHolder;
import com.netease.nimlib.v2.storage.media.MediaUrlResult;

/**
 * 高可用（FCS）下载：开启 FCS 后，本端（非聊天室）的文件、缩略图、视频封面下载与媒体地址都交 FCS 完成，
 * 记在 roomClientId 0 之下。
 */
public class HAvailableManager {

    private FcsLegacyManager fcsManager;

    private static class InstanceHolder {
        private static final HAvailableManager instance = new HAvailableManager();
    }

    public static HAvailableManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized so that concurrent first calls create a single manager.
     */
    private synchronized FcsLegacyManager fcs() {
        if (fcsManager == null) {
            fcsManager = new FcsLegacyManager();
        }
        return fcsManager;
    }

    /**
     * 账号开启了 FCS
     */
    public boolean isEnabled() {
        return AccountInfo.isFcsEnabled();
    }

    /**
     * 开启了 FCS 且高可用库可用
     */
    public boolean isAvailable() {
        // isEnabled is checked first, so the library is loaded only for accounts with FCS on.
        return isEnabled() && HighAvailableObject.loadLibrary();
    }

    public DownloadTask download(String url, String path, DownloadCallback callback) {
        FcsDownloadTask task = new FcsDownloadTask(url, path, callback);
        // The whole source is fetched with no size; the sized variants below go through the retry
        // calls instead.
        fcs().downloadSource(task);
        return task;
    }

    public DownloadTask downloadImage(String url, String path, int width, int height, DownloadCallback callback) {
        // Image downloads take the thumbnail path with the same width and height.
        return downloadThumbnail(url, path, width, height, callback);
    }

    public DownloadTask downloadVideo(String url, String path, int width, int height, DownloadCallback callback) {
        // Video downloads take the video-cover path, not the path that fetches the whole source.
        return downloadVideoCover(url, path, width, height, callback);
    }

    public DownloadTask downloadThumbnail(String url, String path, int width, int height, DownloadCallback callback) {
        FcsDownloadTask task = new FcsDownloadTask(url, path, callback);
        fcs().retryDownload(task, width, height);
        return task;
    }

    public DownloadTask downloadVideoCover(String url, String path, int width, int height, DownloadCallback callback) {
        FcsDownloadTask task = new FcsDownloadTask(url, path, callback);
        fcs().retryVideoCoverDownload(task, width, height);
        return task;
    }

    /**
     * 取消这一个下载
     */
    public void abort(DownloadTask target) {
        // The download is stopped by task object, so pass the one a download method returned.
        fcs().stopDownload(target);
    }

    public void getImageThumbUrl(V2ResultHolder<?> resultHolder, String url, int width, int height) {
        fcs().getImageThumbUrl(toCallback(resultHolder), url, width, height);
    }

    public void getVideoCoverUrl(V2ResultHolder<?> resultHolder, String url, int width, int height) {
        fcs().getVideoCoverUrl(toCallback(resultHolder), url, width, height);
    }

    /**
     * Both outcomes return the holder's transaction, so the FCS side gets back whatever setResult
     * or setErrorCode produced.
     */
    private static MediaUrlCallback toCallback(final V2ResultHolder<?> resultHolder) {
        return new MediaUrlCallback() {
            @Override
            public Transaction onSuccess(MediaUrlResult result) {
                return resultHolder.setResult(result);
            }

            @Override
            public Transaction onFailure(V2NIMErrorCode errorCode) {
                return resultHolder.setErrorCode(errorCode);
            }
        };
    }
}
