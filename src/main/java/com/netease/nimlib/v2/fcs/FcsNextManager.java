/*
 * Sends uploads, downloads and URL lookups for one client key through the FCS plugin, passing true
 * as the mode flag on each plugin call. The plugin is looked up and initialized once in the
 * constructor. When the plugin is absent, each operation returns without effect, except upload,
 * which reports an error through its callback. Each download start is recorded in downloadTasks
 * under the task's id, so onStateChanged can stop and release every task recorded under one id.
 * URL lookups commit a Transaction with either the generated URL or an internal error.
 */
package com.netease.nimlib.v2.fcs;

import android.text.TextUtils;

import com.netease.nim.highavailable.FCSUploadCallback;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nim.highavailable.enums.HAvailableFCSUploadPluginTag;
import com.netease.nimlib.biz.upload.AbstractV2FcsUploadManager;
import com.netease.nimlib.net.http.download.DownloadTask;
import com.netease.nimlib.biz.upload.FcsPlugin;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.plugin.PluginManager;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.v2.storage.media.MediaUrlResult;
import com.netease.nimlib.v2.upload.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fcs 高可用版上传下载管理器
 * <p>
 *
 */
public class FcsNextManager extends AbstractV2FcsUploadManager {

    /**
     * Maps a task id, as set through FcsDownloadTask.setProgress, to every download started under
     * it; onStateChanged empties the lists, but this class never removes an entry.
     */
    private final Map<Integer, List<FcsDownloadTask>> downloadTasks = new ConcurrentHashMap<>();

    private final String clientKey;
    private final int clientType;
    private final FcsPlugin fcsPlugin;

    public FcsNextManager(String clientKey, int clientType) {
        this.clientKey = clientKey;
        this.clientType = clientType;
        this.fcsPlugin = PluginManager.getInstance().getFcsPlugin();
        // Without a plugin the manager is still built; the null field then turns each method into
        // a no-op.
        if (null != fcsPlugin) {
            fcsPlugin.init(null, clientKey, true, clientType);
        }
    }

    /**
     * Releases the plugin state for the key it is given; FcsClientManager passes the same key this
     * manager was built with.
     */
    public void release(String clientKey) {
        if (null == fcsPlugin) {
            return;
        }

        fcsPlugin.release(clientKey, true);
    }

    @Override
    public UploadTask upload(String filePath, String mimeType, String sceneKey, String md5, Object extObj, boolean forceUpload, UploadCallback<Object> callback) {
        FcsUploadTask task = new FcsUploadTask(this, extObj, callback);
        // The callback is built before the plugin check so that a missing plugin can still report
        // failure through it.
        FCSUploadCallback uploadCallback = createUploadCallback(md5, sceneKey, extObj, callback);

        if (null == fcsPlugin) {
            Logger.error("V2FCSNextManager",
                String.format(
                    "upload without fcsPlugin: filePath %s, mimeType %s, sceneKey %s, timeOut %s, md5 %s, forceUpload %s, callback %s",
                    filePath, mimeType, sceneKey, 30, md5, forceUpload, uploadCallback));
            // With no plugin, the caller receives kError through the callback, the task gets id
            // -1, and null is returned instead of the task.
            uploadCallback.onUploadResult(HAvailableFCSErrorCode.kError, 0, "");
            task.setId(-1L);
            return null;
        }

        // The task object goes to the plugin along with the callback and is also returned;
        // applyConfig later hands such a task to the plugin's cancelUpload.
        fcsPlugin.upload(clientKey, true, filePath, mimeType, sceneKey, 30, md5, forceUpload, uploadCallback, task);
        return task;
    }

    @Override
    public HAvailableFCSUploadPluginTag getPluginTag() {
        return HAvailableFCSUploadPluginTag.kUploadPluginTagFCSNext;
    }

    @Override
    public void removeRoomClient(int clientType, String clientKey) {
    }

    @Override
    public void applyConfig(FcsUploadTask fcsUploadTask) {
        if (null == fcsPlugin) {
            return;
        }
        fcsPlugin.cancelUpload(fcsUploadTask);
    }


    protected void startDownload(HAvailableFCSDownloadType hdType, int width, int height, DownloadTask task) {
        if (null == fcsPlugin) {
            return;
        }

        fcsPlugin.startDownload(clientKey, true, hdType, width, height, task);
    }


    @Override
    public void cancelTask(FcsDownloadTask fcsDownloadTask) {
        if (null == fcsPlugin) {
            return;
        }

        // Starts a source download with width and height 0 and records the task under its id.
        // updateProgress and updateSpeed follow the same pattern with the thumbnail and
        // video-cover types and the caller's size.
        startDownload(HAvailableFCSDownloadType.kSource, 0, 0, fcsDownloadTask);
        // The list is created by the first download for an id. Example: two tasks with id 7, one
        // started here and one in updateProgress, both land in the list for 7.
        List<FcsDownloadTask> downloadInfoList = downloadTasks.get(fcsDownloadTask.getTaskId());
        if (downloadInfoList == null) {
            downloadInfoList = new CopyOnWriteArrayList<>();
            downloadTasks.put(fcsDownloadTask.getTaskId(), downloadInfoList);
        }
        downloadInfoList.add(fcsDownloadTask);
    }

    @Override
    public void updateProgress(FcsDownloadTask fcsDownloadTask, int width, int height) {
        if (null == fcsPlugin) {
            return;
        }

        Logger.debug("V2FCSNextManager", "V2_FCS_DOWNLOAD downloadThumbnail");
        startDownload(HAvailableFCSDownloadType.kThumbnail, width, height, fcsDownloadTask);

        List<FcsDownloadTask> downloadInfoList = downloadTasks.get(fcsDownloadTask.getTaskId());
        if (downloadInfoList == null) {
            downloadInfoList = new CopyOnWriteArrayList<>();
            downloadTasks.put(fcsDownloadTask.getTaskId(), downloadInfoList);
        }
        downloadInfoList.add(fcsDownloadTask);
    }

    @Override
    public void updateSpeed(FcsDownloadTask fcsDownloadTask, int width, int height) {
        if (null == fcsPlugin) {
            return;
        }

        Logger.debug("V2FCSNextManager", "V2_FCS_DOWNLOAD downloadVideoCover");
        startDownload(HAvailableFCSDownloadType.kVideoCover, width, height, fcsDownloadTask);

        List<FcsDownloadTask> downloadInfoList = downloadTasks.get(fcsDownloadTask.getTaskId());
        if (downloadInfoList == null) {
            downloadInfoList = new CopyOnWriteArrayList<>();
            downloadTasks.put(fcsDownloadTask.getTaskId(), downloadInfoList);
        }
        downloadInfoList.add(fcsDownloadTask);
    }


    @Override
    public void onStateChanged(int taskId) {

        if (null == fcsPlugin) {
            return;
        }

        // Stops every task recorded under taskId. Example: after tasks a and b were started with
        // id 7, onStateChanged(7) stops and releases both and leaves an empty list under 7, so a
        // second call logs "empty" and returns.
        List<FcsDownloadTask> downloadInfoList = downloadTasks.get(taskId);
        if (downloadInfoList == null) {
            Logger.debug("V2FCSNextManager", "V2_FCS_DOWNLOAD cancelAllDownload downloadInfoList is null");
            return;
        }

        if (downloadInfoList.isEmpty()) {
            Logger.debug("V2FCSNextManager", "V2_FCS_DOWNLOAD cancelAllDownload downloadInfoList is empty");
            return;
        }

        // The loop works on a snapshot; the live list is cleared only after every entry in the
        // snapshot has been stopped and released.
        List<FcsDownloadTask> downloadInfoListCopy = new ArrayList<>(downloadInfoList);
        for (FcsDownloadTask downloadTask : downloadInfoListCopy) {
            if (downloadTask != null) {
                Logger.debug("V2FCSNextManager", "V2_FCS_DOWNLOAD cancelAllDownload stopDownload downloadTaskId = " + downloadTask.getDownloadTaskId());
                fcsPlugin.stopDownload(downloadTask);
                downloadTask.release();
            }
        }

        downloadInfoList.clear();
    }

    @Override
    public void processFile(Transaction transaction, String downloadUrl, int paramInt, int queryOption) {
        if (null == fcsPlugin) {
            return;
        }

        // Resolves a thumbnail URL; paramInt and queryOption are passed to the plugin unchanged.
        resolveDownloadUrl(transaction, fcsPlugin, clientKey, clientType, downloadUrl, HAvailableFCSDownloadType.kThumbnail, paramInt, queryOption);
    }


    @Override
    public void retryUpload(Transaction transaction, String downloadUrl, int paramInt, int queryOption) {
        if (null == fcsPlugin) {
            return;
        }

        // Same lookup as processFile, but for the video-cover type.
        resolveDownloadUrl(transaction, fcsPlugin, clientKey, clientType, downloadUrl, HAvailableFCSDownloadType.kVideoCover, paramInt, queryOption);
    }

    private static void resolveDownloadUrl(Transaction transaction, FcsPlugin fcsPlugin, String userKey, int clientType, String downloadUrl,
                                           HAvailableFCSDownloadType downloadType, int paramInt, int queryOption) {
        String generated = fcsPlugin.getDownloadUrl(userKey, true, downloadUrl, downloadType, paramInt, queryOption);

        // TextUtils.isEmpty treats both null and an empty string as failure, so the transaction is
        // committed with an internal error and no result.
        if (TextUtils.isEmpty(generated)) {
            transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).commit();
        } else {
            // On success the result holds the URL and an empty map, and the transaction is
            // committed as success.
            transaction.setResult(new MediaUrlResult(generated, new HashMap<>(0))).setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).commit();
        }
    }

    @Override
    public void onFailedWithUrl(int type, String key, String url) {
        if (null == fcsPlugin) {
            return;
        }

        // Passes the type and URL to the plugin under the key it is given, not under this
        // manager's clientKey.
        fcsPlugin.setAppInfo(key, true, type, url);
    }
}
