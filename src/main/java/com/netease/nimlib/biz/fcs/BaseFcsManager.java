/*
 * Adapts the AbstractV2FcsUploadManager hooks to abstract transfer operations that subclasses
 * implement against the high-availability FCS library. Each override forwards its arguments
 * unchanged to exactly one abstract method, so a subclass implements only the abstract methods and
 * none of the hooks. The two media-URL hooks also wrap their Transaction in a MediaUrlCallback, so
 * the subclass reports a thumbnail or cover URL through that callback and the transaction ends up
 * holding the result and code. The class keeps no state of its own.
 */
package com.netease.nimlib.biz.fcs;

import com.netease.nim.highavailable.enums.HAvailableFCSUploadPluginTag;
import com.netease.nimlib.biz.upload.AbstractV2FcsUploadManager;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.MediaUrlCallback;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.v2.fcs.FcsDownloadTask;
import com.netease.nimlib.v2.fcs.FcsUploadTask;
import com.netease.nimlib.v2.storage.media.MediaUrlResult;
import com.netease.nimlib.v2.upload.UploadTask;

/**
 * 经高可用库（旧版 FCS）传输文件的管理器基类。
 * <p>
 * 子类按文件传输的操作实现（上传、取消上传、下载原文件/缩略图/视频封面、取消下载、取媒体地址、
 * 应用信息）；{@link AbstractV2FcsUploadManager} 的各方法在此一一转给这些操作。
 */
public abstract class BaseFcsManager extends AbstractV2FcsUploadManager {

    public abstract UploadTask startUpload(String filePath, String mimeType, String sceneKey, String extension, Object context,
                                           boolean forceUpload, UploadCallback callback);

    public abstract void cancelUpload(FcsUploadTask task);

    public abstract void setAppInfo(int roomClientId, String appKey, String appSecret);

    public abstract void downloadSource(FcsDownloadTask task);

    public abstract void retryDownload(FcsDownloadTask task, int thumbWidth, int thumbHeight);

    public abstract void retryVideoCoverDownload(FcsDownloadTask task, int thumbWidth, int thumbHeight);

    public abstract void cancelAllDownload(int roomClientId);

    public abstract void getImageThumbUrl(MediaUrlCallback callback, String url, int thumbWidth, int thumbHeight);

    public abstract void getVideoCoverUrl(MediaUrlCallback callback, String url, int thumbWidth, int thumbHeight);

    public abstract HAvailableFCSUploadPluginTag getUploadPluginTag();

    /**
     * Passes the typed UploadCallback<Object> on to startUpload's raw-typed parameter and hands
     * back the task the subclass returns.
     */
    @Override
    public UploadTask upload(String filePath, String mimeType, String sceneKey, String extension, Object arg,
                             boolean force, UploadCallback<Object> callback) {
        return startUpload(filePath, mimeType, sceneKey, extension, arg, force, callback);
    }

    @Override
    public HAvailableFCSUploadPluginTag getPluginTag() {
        return getUploadPluginTag();
    }

    /**
     * applyConfig is served by cancelUpload, so whatever a subclass does in cancelUpload runs for
     * every applyConfig call on that task.
     */
    @Override
    public void applyConfig(FcsUploadTask task) {
        cancelUpload(task);
    }

    @Override
    public void onFailedWithUrl(int roomClientId, String appKey, String appSecret) {
        setAppInfo(roomClientId, appKey, appSecret);
    }

    /**
     * The download hooks map one to one: cancelTask to downloadSource, updateProgress to
     * retryDownload, updateSpeed to retryVideoCoverDownload, with the thumbnail size passed
     * through untouched.
     */
    @Override
    public void cancelTask(FcsDownloadTask task) {
        downloadSource(task);
    }

    @Override
    public void updateProgress(FcsDownloadTask task, int thumbWidth, int thumbHeight) {
        retryDownload(task, thumbWidth, thumbHeight);
    }

    @Override
    public void updateSpeed(FcsDownloadTask task, int thumbWidth, int thumbHeight) {
        retryVideoCoverDownload(task, thumbWidth, thumbHeight);
    }

    @Override
    public void onStateChanged(int roomClientId) {
        cancelAllDownload(roomClientId);
    }

    /**
     * processFile asks for an image thumbnail URL and retryUpload for a video cover URL; both
     * report through the wrapped transaction.
     */
    @Override
    public void processFile(Transaction transaction, String url, int thumbWidth, int thumbHeight) {
        getImageThumbUrl(toCallback(transaction), url, thumbWidth, thumbHeight);
    }

    @Override
    public void retryUpload(Transaction transaction, String url, int thumbWidth, int thumbHeight) {
        getVideoCoverUrl(toCallback(transaction), url, thumbWidth, thumbHeight);
    }

    /**
     * 媒体地址写入调用的结果；调用方随后 complete() 回复
     */
    private static MediaUrlCallback toCallback(final Transaction transaction) {
        // onSuccess sets both the result and the success code, while onFailure sets only the code,
        // so a failed transaction keeps whatever result it held before; each returns the same
        // transaction for chaining.
        return new MediaUrlCallback() {
            @Override
            public Transaction onSuccess(MediaUrlResult result) {
                return transaction.setResult(result).setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            }

            @Override
            public Transaction onFailure(V2NIMErrorCode errorCode) {
                return transaction.setErrorCode(errorCode);
            }
        };
    }
}
