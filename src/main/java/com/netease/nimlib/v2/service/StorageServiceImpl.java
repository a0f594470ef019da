/*
 * Implements the V2 storage service: it registers custom storage scenes, uploads files and cancels
 * uploads, resolves short URLs, downloads files and message attachments, and builds thumbnail and
 * video-cover URLs. Each asynchronous method first checks API availability and its inputs,
 * answering bad input through replyError. It then takes the current responder from getResponder
 * and completes it later from an upload, download or request callback. UploadTaskRegistry is the
 * shared state: it maps task ids to running uploads, so that cancelUploadFile can find them, and
 * caches short-to-long URL results. Downloads and media URLs go through HAvailableManager when
 * that manager is enabled, and through DownloadManager and NosUrlBuilder otherwise.
 */
package com.netease.nimlib.v2.service;

import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.availability.HAvailableManager;
import com.netease.nimlib.biz.request.fcs.ShortUrlRequest;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.misc.ShortUrlResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.http.download.DownloadCallback;
import com.netease.nimlib.net.http.download.DownloadManager;
import com.netease.nimlib.net.http.download.DownloadTask;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.net.upload.UploadManager;
import com.netease.nimlib.net.http.util.NosUrlBuilder;
import com.netease.nimlib.net.http.util.NosUrlType;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageScene;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageService;
import com.netease.nimlib.sdk.v2.storage.V2NIMUploadFileParams;
import com.netease.nimlib.sdk.v2.storage.V2NIMUploadFileTask;
import com.netease.nimlib.sdk.v2.storage.enums.V2NIMDownloadAttachmentType;
import com.netease.nimlib.sdk.v2.storage.model.V2NIMSize;
import com.netease.nimlib.sdk.v2.storage.params.V2NIMDownloadMessageAttachmentParams;
import com.netease.nimlib.sdk.v2.storage.result.V2NIMGetMediaResourceInfoResult;
import com.netease.nimlib.v2.database.V2MessageDatabaseHelper;
import com.netease.nimlib.v2.invocation.V2ResultHolder;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.storage.StorageScene;
import com.netease.nimlib.v2.storage.UploadTaskRegistry;
import com.netease.nimlib.v2.storage.attachment.AttachmentDownloadParam;
import com.netease.nimlib.v2.storage.attachment.ImageThumbParam;
import com.netease.nimlib.v2.storage.attachment.VideoCoverParam;
import com.netease.nimlib.v2.storage.media.MediaUrlResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件服务接口的实现类
 */
public class StorageServiceImpl extends BaseService implements V2NIMStorageService {

    /**
     * Used both as the log tag and as the tag passed to checkV2Mode.
     */
    private static final String TAG = "V2NIMStorageService";

    /**
     * Returns null for every rejected input instead of reporting an error code. An expire of zero
     * passes the check; only negative values are refused.
     */
    @Override
    public V2NIMStorageScene addCustomStorageScene(String sceneName, long expire) {
        if (!checkV2Mode(TAG, "addCustomStorageScene")) {
            Logger.error(TAG, "addCustomStorageScene failed, v2 mode invalid");
            return null;
        }

        if (TextUtils.isEmpty(sceneName)) {
            Logger.error(TAG, "addCustomStorageScene failed, sceneName is invalid, sceneName: " + sceneName);
            return null;
        }

        if (expire < 0) {
            Logger.error(TAG, "addCustomStorageScene failed, expireTime is invalid, expireTime: " + expire);
            return null;
        }

        // The account-wide scene config is replaced with the result of appending this scene, with
        // expire passed to appendCustomSceneByMilliseconds. Because it is written back through
        // setNosTokenSceneConfig, later calls to getStorageSceneList include the new scene.
        AccountInfo.setNosTokenSceneConfig(AccountInfo.getNosTokenSceneConfig().appendCustomSceneByMilliseconds(sceneName, expire));
        return new StorageScene(sceneName, expire);
    }

    /**
     * Only builds a task object with a fresh uuid as its id. No upload starts and nothing is
     * registered until uploadFile is called with this task.
     */
    @Override
    public V2NIMUploadFileTask createUploadFileTask(V2NIMUploadFileParams uploadFileParams) {
        if (!checkApiAvailable("createUploadFileTask")) {
            Logger.error(TAG, "createUploadFileTask failed, v2 mode invalid");
            return null;
        }

        if (uploadFileParams == null || !uploadFileParams.isValid()) {
            Logger.error(TAG, "createUploadFileTask failed, fileTask uploadFileParams is invalid");
            return null;
        }

        return new V2NIMUploadFileTask(NimUtils.uuid(), uploadFileParams);
    }

    /**
     * The checks run in order and stop at the first failure. A missing task, an empty id, invalid
     * params or an empty path give INVALID_PARAMETER, and a path with no file behind it gives
     * FILE_NOT_FOUND. The outcome is never returned directly; it arrives later through the
     * responder captured here, from the upload callbacks.
     */
    @Override
    public void uploadFile(V2NIMUploadFileTask fileTask, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        if (!checkApiAvailable("uploadFile")) {
            return;
        }

        if (fileTask == null) {
            Logger.error(TAG, "uploadFile failed, fileTask is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        if (TextUtils.isEmpty(fileTask.getTaskId())) {
            Logger.error(TAG, "uploadFile failed, fileTask taskId is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        V2NIMUploadFileParams uploadParams = fileTask.getUploadParams();
        if (uploadParams == null || !uploadParams.isValid()) {
            Logger.error(TAG, "uploadFile failed, fileTask uploadFileParams is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        String filePath = uploadParams.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            Logger.error(TAG, "uploadFile failed, fileTask filePath is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        // Checking that the file exists up front makes a missing file report FILE_NOT_FOUND rather
        // than a generic upload failure from the callback.
        File tempFile = new File(filePath);
        if (!tempFile.exists()) {
            Logger.error(TAG, "uploadFile failed, file not exist");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_NOT_FOUND);
            return;
        }

        // Held in a final local so that every callback below completes this same request, even
        // though the callbacks run after uploadFile has returned.
        final Responder responder = getResponder();
        UploadManager.UploadTask uploadRunnable = UploadManager.getInstance().upload(
                filePath,
                FileUtils.getMimeType(filePath),
                responder,
                uploadParams.getSceneName(),
                true,
                new UploadCallback() {

                    // Per-upload state that starts at -1, so the first progress event, even at 0
                    // percent, is always reported.
                    private int lastPercent = -1;

                    @Override
                    public void onProgress(Object cbTag, long position, long total) {
                        // Only a V2ResultHolder carries a progress callback, so progress for any
                        // other responder type is dropped silently.
                        if (!(responder instanceof V2ResultHolder)) {
                            return;
                        }

                        V2NIMProgressCallback progressCallback = ((V2ResultHolder) responder).getProgressCallback();
                        if (progressCallback == null) {
                            return;
                        }

                        // The percentage is truncated toward zero. For example, 512 of 2048 bytes
                        // gives 25, and 2047 of 2048 gives 99, so 100 appears only once position
                        // equals total.
                        int percent = (int) (position * 100.0f / total);
                        // Several byte-level events often map to the same whole percent, so only
                        // changes are forwarded. This limits how many tasks are posted.
                        if (percent == lastPercent) {
                            return;
                        }
                        lastPercent = percent;

                        // The user callback runs through TaskDispatcher, tied to the responder,
                        // rather than directly inside onProgress.
                        TaskDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                progressCallback.onProgress(percent);
                            }
                        }, responder);
                    }

                    @Override
                    public void onSuccess(Object cbTag, String url) {
                        // The registry entry is removed before dispatching, so a cancel that
                        // arrives after completion finds nothing and reports RESOURCE_NOT_EXIST.
                        UploadTaskRegistry.getInstance().removeUploadTask(fileTask.getTaskId());
                        if (responder != null) {
                            responder.setResult(url).dispatch();
                        }
                    }

                    @Override
                    public void onFailure(Object cbTag, int code, HAvailableFCSErrorCode errCode, String message) {
                        UploadTaskRegistry.getInstance().removeUploadTask(fileTask.getTaskId());
                        if (responder != null) {
                            // A raw code of 5 is handled the same way as kInvalidTag. Both map to
                            // INVALID_PARAMETER with a "scene invalid" message, and every other
                            // failure maps to FILE_UPLOAD_FAILED.
                            if (code == 5 || errCode == HAvailableFCSErrorCode.kInvalidTag) {
                                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                                                String.format("scene invalid: %s %s %s %s",
                                                        cbTag, code, errCode, message))
                                        .dispatch();
                            } else {
                                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode(),
                                                String.format("upload onFailure: %s %s %s %s",
                                                        cbTag, code, errCode, message))
                                        .dispatch();
                            }
                        }
                    }

                    @Override
                    public void onCanceled(Object cbTag) {
                        // A cancelled upload finishes its own request with CANCELLED. This is
                        // separate from the success reply that cancelUploadFile sends for the
                        // cancel call.
                        UploadTaskRegistry.getInstance().removeUploadTask(fileTask.getTaskId());
                        if (responder != null) {
                            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), "onCanceled: " + cbTag).dispatch();
                        }
                    }
                });
        // The task is registered under the caller's task id only after upload() returns. This lets
        // cancelUploadFile look up the running UploadTask.
        UploadTaskRegistry.getInstance().putUploadTask(fileTask.getTaskId(), uploadRunnable);
    }

    /**
     * Validates the task the same way uploadFile does, then cancels the upload only if it is still
     * registered.
     */
    @Override
    public void cancelUploadFile(V2NIMUploadFileTask fileTask, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkApiAvailable("cancelUploadFile")) {
            return;
        }

        if (fileTask == null) {
            Logger.error(TAG, "cancelUploadFile failed, fileTask is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        if (TextUtils.isEmpty(fileTask.getTaskId())) {
            Logger.error(TAG, "cancelUploadFile failed, fileTask taskId is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        V2NIMUploadFileParams uploadParams = fileTask.getUploadParams();
        if (uploadParams == null || !uploadParams.isValid()) {
            Logger.error(TAG, "cancelUploadFile failed, fileTask uploadFileParams is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        // Removing rather than reading the entry means a second cancel of the same task finds
        // nothing and gets RESOURCE_NOT_EXIST.
        UploadManager.UploadTask uploadRunnable = UploadTaskRegistry.getInstance().removeUploadTask(fileTask.getTaskId());
        if (uploadRunnable == null) {
            Logger.error(TAG, "cancelUploadFile failed, fileTask uploadRunnable is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST);
            return;
        }

        UploadManager.getInstance().cancel(uploadRunnable);
        // Success is sent as soon as the cancel is issued, without waiting for the upload's
        // onCanceled callback.
        getResponder().setCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }

    /**
     * Returns null when V2 mode is invalid; otherwise it returns a new list built from the current
     * scene config, including scenes added by addCustomStorageScene.
     */
    @Override
    public List<V2NIMStorageScene> getStorageSceneList() {
        if (!checkV2Mode(TAG, "getStorageSceneList")) {
            Logger.error(TAG, "getStorageSceneList failed, v2 mode invalid");
            return null;
        }
        HashMap<String, Long> nosTokenScene = AccountInfo.getNosTokenSceneConfig().getNosTokenScene();
        List<V2NIMStorageScene> ret = new ArrayList<>();
        // The order follows HashMap iteration, so callers must not rely on the order of the
        // scenes.
        for (Map.Entry<String, Long> entry : nosTokenScene.entrySet()) {
            ret.add(new StorageScene(entry.getKey(), entry.getValue().longValue()));
        }
        return ret;
    }

    /**
     * Resolves in three stages: the registry cache, then a check for whether the URL is short at
     * all, and only then a server request.
     */
    @Override
    public void shortUrlToLong(String shortUrl, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkApiAvailable("shortUrlToLong")) {
            return;
        }

        if (TextUtils.isEmpty(shortUrl)) {
            Logger.error(TAG, "shortUrlToLong failed, url is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        Responder responder = getResponder();

        // A cache hit answers at once, with no request sent.
        String longUrl = UploadTaskRegistry.getInstance().getLongUrl(shortUrl);
        if (!TextUtils.isEmpty(longUrl)) {
            Logger.d(TAG, "shortUrlToLong get from cache success, longUrl: " + longUrl);
            responder.setResult(longUrl).dispatch();
            return;
        }

        // A URL that is not short is returned as it is and cached as mapping to itself, so a
        // repeat call stops at the cache lookup above.
        if (!DownloadManager.isShortUrl(shortUrl)) {
            Logger.d(TAG, "shortUrlToLong url is not short url: " + shortUrl);
            responder.setResult(shortUrl).dispatch();
            UploadTaskRegistry.getInstance().putLongUrl(shortUrl, shortUrl);
            return;
        }

        // The request carries the responder, so the reply reaches the caller through the request
        // machinery. The override below only adds caching.
        ShortUrlRequest request = new ShortUrlRequest(shortUrl);
        request.setFlag(true);
        request.setResponder(responder);
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // The base handling runs first, so the caller's result is produced as usual before
                // the cache is updated.
                super.onResponse(response);

                // Only successful responses with a non-empty original URL are cached. A failed
                // lookup is therefore retried on the next call instead of being remembered.
                if (response.isSuccess() && response instanceof ShortUrlResponse) {
                    ShortUrlResponse shortUrlResponse = (ShortUrlResponse) response;
                    if (!TextUtils.isEmpty(shortUrlResponse.getOriginalUrl())) {
                        UploadTaskRegistry.getInstance().putLongUrl(shortUrl, shortUrlResponse.getOriginalUrl());
                    }
                }
            }
        });
    }

    /**
     * If a file already exists at filePath, its path is returned at once without downloading. The
     * URL is not compared, so any existing file at that path counts as done.
     */
    @Override
    public void downloadFile(String url, String filePath, V2NIMSuccessCallback<String> successCallback,
                             V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        if (!checkApiAvailable("downloadFile")) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "downloadFile failed, url is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            Logger.error(TAG, "downloadFile failed, filePath is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        // Cast so that the callbacks below can read the caller's progress callback from the
        // holder.
        V2ResultHolder resultHolder = (V2ResultHolder) getResponder();

        File file = new File(filePath);
        if (file.exists()) {
            resultHolder.setResult(filePath).dispatch();
            return;
        }

        DownloadCallback downloadCallback = new DownloadCallback() {

            // Stays 0 until onGetLength reports a size. Progress is suppressed until then, which
            // also keeps the percentage below from dividing by zero.
            private long totalLength;
            private int lastPercent = -1;

            @Override
            public void onStart(DownloadTask task) {
                Logger.d(TAG, "downloadFile" + " onStart: " + task.getUrl());
            }

            @Override
            public void onOK(DownloadTask task) {
                // The reply uses the path reported by the download task, not the filePath
                // argument.
                replySuccess(resultHolder, task.getPath());
            }

            @Override
            public void onFail(DownloadTask task, String code) {
                replyFailure(resultHolder, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), code);
            }

            @Override
            public void onCancel(DownloadTask task) {
                replyFailure(resultHolder, V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getDescription());
            }

            @Override
            public void onProgress(DownloadTask task, long position) {
                V2NIMProgressCallback progressCallback = resultHolder.getProgressCallback();
                if (progressCallback == null || totalLength == 0) {
                    return;
                }

                // For example, 300 of 1200 bytes gives 25. A repeat of the same whole percent is
                // skipped by the check below.
                int percent = (int) (position * 100.0f / totalLength);
                if (percent == lastPercent) {
                    return;
                }
                lastPercent = percent;
                TaskDispatcher.post(() -> {
                    progressCallback.onProgress(percent);
                }, resultHolder);
            }

            @Override
            public void onGetLength(DownloadTask task, long length) {
                Logger.d(TAG, "downloadFile" + " onGetLength: " + length);
                this.totalLength = length;
            }

            // An expired download is reported the same way as a failed one, with the callback's
            // code string as the message.
            @Override
            public void onExpire(DownloadTask task, String code) {
                replyFailure(resultHolder, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), code);
            }
        };

        // The high-availability route is used whenever it is enabled; otherwise a DownloadTask is
        // queued on DownloadManager with the same URL, path and callback.
        if (HAvailableManager.getInstance().isEnabled()) {
            HAvailableManager.getInstance().download(url, filePath, downloadCallback);
        } else {
            DownloadTask downloadTask = new DownloadTask(url, filePath, downloadCallback);
            DownloadManager.getInstance().enqueue(downloadTask);
        }
    }

    /**
     * AttachmentDownloadParam decides validity, the URL, the target path, the size and the
     * effective type. Like downloadFile, the method returns early when the target file already
     * exists.
     */
    @Override
    public void downloadAttachment(V2NIMDownloadMessageAttachmentParams params, V2NIMSuccessCallback<String> successCallback,
                                   V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        if (!checkApiAvailable("downloadAttachment")) {
            return;
        }
        AttachmentDownloadParam downloadParam = new AttachmentDownloadParam(params);
        if (!downloadParam.isValid()) {
            Logger.error(TAG, "downloadAttachment failed, downloadParam is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        V2ResultHolder resultHolder = (V2ResultHolder) getResponder();

        String localPath = downloadParam.getFilePath();
        // A null local path skips the existing-file shortcut and goes straight to downloading.
        if (localPath != null) {
            File file = new File(localPath);
            if (file.exists()) {
                resultHolder.setResult(localPath).dispatch();
                return;
            }
        }

        String downloadUrl = downloadParam.getUrl();

        DownloadCallback downloadCallback = new DownloadCallback() {

            private long totalLength;
            private int lastPercent = -1;

            @Override
            public void onStart(DownloadTask task) {
                Logger.d(TAG, "downloadAttachment" + " onStart: " + task.getUrl());

            }

            @Override
            public void onOK(DownloadTask task) {
                String msgId = downloadParam.getMessageId();
                V2NIMMessageAttachment attachment = downloadParam.getAttachment();
                // Only a download of the original source file updates the stored message, and only
                // when there is a message id and the attachment is a FileAttachmentImpl. The
                // attachment then records the local path of the downloaded file. Thumbnail and
                // video-cover downloads leave the stored attachment unchanged.
                if (downloadParam.getEffectiveType() == V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE
                        && NimUtils.isNotEmpty((CharSequence) (msgId))
                        && attachment instanceof FileAttachmentImpl) {
                    ((FileAttachmentImpl) attachment).setPath(task.getPath());
                    V2MessageDatabaseHelper.updateMessageAttachment(msgId, attachment);
                }

                replySuccess(resultHolder, task.getPath());
            }

            @Override
            public void onFail(DownloadTask task, String code) {
                replyFailure(resultHolder, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), code);
            }

            @Override
            public void onCancel(DownloadTask task) {
                replyFailure(resultHolder, V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(),
                        V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getDescription());
            }

            @Override
            public void onProgress(DownloadTask task, long position) {
                V2NIMProgressCallback progressCallback = resultHolder.getProgressCallback();
                if (progressCallback == null || totalLength == 0) {
                    return;
                }

                int percent = (int) (position * 100.0f / totalLength);
                if (percent == lastPercent) {
                    return;
                }
                lastPercent = percent;
                TaskDispatcher.post(() -> {
                    progressCallback.onProgress(percent);
                }, resultHolder);
            }

            @Override
            public void onGetLength(DownloadTask task, long length) {
                Logger.d(TAG, "downloadAttachment" + " onGetLength: " + length);
                this.totalLength = length;
            }

            @Override
            public void onExpire(DownloadTask task, String code) {
                replyFailure(resultHolder, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), code);
            }
        };

        // On the high-availability route, the raw URL and size go to dedicated thumbnail and cover
        // methods. On the other route, the URL itself is rewritten for the size before a plain
        // download.
        if (HAvailableManager.getInstance().isEnabled()) {
            switch (downloadParam.getEffectiveType()) {
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
                    HAvailableManager.getInstance().downloadThumbnail(downloadUrl, localPath, downloadParam.getWidth(), downloadParam.getHeight(), downloadCallback);
                    break;
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                    HAvailableManager.getInstance().downloadVideoCover(downloadUrl, localPath, downloadParam.getWidth(), downloadParam.getHeight(), downloadCallback);
                    break;
                default:
                    HAvailableManager.getInstance().download(downloadUrl, localPath, downloadCallback);
                    break;
            }
        } else {
            // There is no default case, so a source download keeps the original URL unchanged.
            switch (downloadParam.getEffectiveType()) {
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
                    // Thumbnail URLs are built with NosUrlType.Internal and the requested width
                    // and height.
                    downloadUrl = NosUrlBuilder.buildThumbUrl(downloadUrl, NosUrlType.Internal, downloadParam.getWidth(), downloadParam.getHeight());
                    break;
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                    downloadUrl = NosUrlBuilder.buildVideoCoverUrl(downloadUrl, downloadParam.getWidth(), downloadParam.getHeight());
                    break;
            }
            DownloadTask downloadTask = new DownloadTask(downloadUrl, localPath, downloadCallback);
            DownloadManager.getInstance().enqueue(downloadTask);
        }
    }

    /**
     * Both routes yield a MediaUrlResult. With high availability enabled, HAvailableManager is
     * handed the result holder and completes it itself; otherwise the URL is built locally and
     * dispatched at once.
     */
    @Override
    public void getImageThumbUrl(V2NIMMessageAttachment attachment, V2NIMSize size, V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> successCallback,
                                 V2NIMFailureCallback failureCallback) {
        if (!checkApiAvailable("getImageThumbUrl")) {
            return;
        }

        ImageThumbParam imageThumbParam = new ImageThumbParam(attachment, size);
        if (!imageThumbParam.isValid()) {
            Logger.error(TAG, "getImageThumbUrl failed, getImageThumbUrl params are invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        V2ResultHolder resultHolder = (V2ResultHolder) getResponder();
        if (HAvailableManager.getInstance().isEnabled()) {
            Logger.d(TAG, "getImageThumbUrl from high available manager");
            HAvailableManager.getInstance().getImageThumbUrl(resultHolder, imageThumbParam.getUrl(), imageThumbParam.getWidth(), imageThumbParam.getHeight());
        } else {
            Logger.d(TAG, "getImageThumbUrl from nos");
            // The same builder call and NosUrlType.Internal as the thumbnail case in
            // downloadAttachment, so both produce the same URL for the same source and size.
            String imageThumbUrl = NosUrlBuilder.buildThumbUrl(imageThumbParam.getUrl(), NosUrlType.Internal, imageThumbParam.getWidth(), imageThumbParam.getHeight());
            // The second argument is an empty map of capacity 0.
            resultHolder.setResult(new MediaUrlResult(imageThumbUrl, new HashMap<>(0))).dispatch();
        }
    }

    /**
     * Mirrors getImageThumbUrl, but validates through VideoCoverParam and builds the URL with
     * buildVideoCoverUrl, which takes no NosUrlType.
     */
    @Override
    public void getVideoCoverUrl(V2NIMMessageAttachment attachment, V2NIMSize size, V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> successCallback,
                                 V2NIMFailureCallback failureCallback) {
        if (!checkApiAvailable("getVideoCoverUrl")) {
            return;
        }

        VideoCoverParam videoCoverParam = new VideoCoverParam(attachment, size);
        if (!videoCoverParam.isValid()) {
            Logger.error(TAG, "getVideoCoverUrl failed, getVideoCoverUrl params are invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        V2ResultHolder resultHolder = (V2ResultHolder) getResponder();
        if (HAvailableManager.getInstance().isEnabled()) {
            Logger.d(TAG, "getVideoCoverUrl from high available manager");
            HAvailableManager.getInstance().getVideoCoverUrl(resultHolder, videoCoverParam.getUrl(), videoCoverParam.getWidth(), videoCoverParam.getHeight());
        } else {
            Logger.d(TAG, "getVideoCoverUrl from nos");
            // The same builder call as the video-cover case in downloadAttachment, so a cover URL
            // obtained here matches the one that method downloads for equal size values.
            String videoCoverUrl = NosUrlBuilder.buildVideoCoverUrl(videoCoverParam.getUrl(), videoCoverParam.getWidth(), videoCoverParam.getHeight());
            MediaUrlResult mediaUrlResult = new MediaUrlResult(videoCoverUrl, new HashMap<>(0));
            resultHolder.setResult(mediaUrlResult).dispatch();
        }
    }
}
