/*
 * Provides chatroom file storage: it registers custom storage scenes, uploads and cancels uploads,
 * resolves short URLs, downloads files and message attachments, and builds image-thumbnail and
 * video-cover URLs. Each asynchronous method first calls checkValid, then checks its arguments,
 * and reports bad input through reportError. It then takes a ResultHandler from
 * createResultHandler and completes it from a callback or directly. The success, failure and
 * progress callback arguments are never referenced here; results flow only through that handler.
 * Whether chatroomCore.isHeartbeatActive() is true picks the high-available/FCS route or the plain
 * NOS route. UploadTaskRegistry is shared state: it maps upload task ids to running transfers and
 * caches short-to-long URL mappings.
 */
package com.netease.nimlib.v2.chatroom.queue;

import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.request.fcs.ShortUrlRequest;
import com.netease.nimlib.biz.response.misc.ShortUrlResponse;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.result.ResultHandler;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.http.download.DownloadCallback;
import com.netease.nimlib.net.http.download.DownloadManager;
import com.netease.nimlib.net.http.download.DownloadTask;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.net.http.util.NosUrlBuilder;
import com.netease.nimlib.net.http.util.NosUrlType;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.NosTokenSceneConfig;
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
import com.netease.nimlib.v2.chatroom.notification.ChatroomNotificationCenter;
import com.netease.nimlib.v2.chatroom.request2.ChatRoomRequest;
import com.netease.nimlib.v2.download.ProgressSetter;
import com.netease.nimlib.v2.download.ProgressTask;
import com.netease.nimlib.v2.fcs.FcsDownloadTask;
import com.netease.nimlib.v2.handler.ProgressResultHandler;
import com.netease.nimlib.v2.storage.StorageScene;
import com.netease.nimlib.v2.storage.UploadTaskRegistry;
import com.netease.nimlib.v2.storage.attachment.AttachmentDownloadParam;
import com.netease.nimlib.v2.storage.attachment.ImageThumbParam;
import com.netease.nimlib.v2.storage.attachment.VideoCoverParam;
import com.netease.nimlib.v2.storage.media.MediaUrlResult;
import com.netease.nimlib.v2.transfer.TransferManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on members it does not declare, such as checkValid, checkV2ModeValid, reportError,
 * createResultHandler, sendQueueRequest, getRoomId and chatroomCore. These come from
 * ChatroomServiceBase or its ancestors, so changes to their behaviour affect every method below.
 */
public class ChatroomStorageService extends ChatroomServiceBase implements V2NIMStorageService {

    /**
     * Used both as the log tag and as the service name passed to checkV2ModeValid.
     */
    private static final String TAG = "V2NIMChatroomStorageService";

    /**
     * Returns the same text as TAG.
     */
    @Override
    String getServiceName() {
        return "V2NIMChatroomStorageService";
    }

    /**
     * Returns null only when v2 mode is invalid; otherwise it always returns a StorageScene, even
     * when the chatroom check fails. expireTime is handed to appendCustomSceneByMilliseconds, so
     * callers must pass milliseconds.
     */
    @Override
    public V2NIMStorageScene addCustomStorageScene(String scene, long expireTime) {
        if (!checkV2ModeValid(TAG, "addCustomStorageScene")) {
            Logger.error(TAG, "addCustomStorageScene failed, v2 mode invalid");
            return null;
        }
        // The scene is added to the account-wide AccountInfo config before the chatroom check, so
        // it stays recorded there even when the transfer manager below is not updated.
        NosTokenSceneConfig tokenSceneConfig = AccountInfo.getNosTokenSceneConfig().appendCustomSceneByMilliseconds(scene, expireTime);
        // The checkValid result is used only to decide whether to push the updated scene config to
        // the chatroom's transfer manager, which may also be null.
        boolean loginStation = checkValid("addCustomStorageScene");
        Logger.debug(TAG, "addCustomStorageScene loginState:" + loginStation);
        if (loginStation) {
            TransferManager trans = chatroomCore.getTransferManager();
            if(trans != null) {
                trans.updateConfig(chatroomCore.getAccount(), tokenSceneConfig);
            }
        }
        return new StorageScene(scene, expireTime);
    }

    /**
     * The task id comes from NimUtils.getUuid(), so each call gives a new id even for identical
     * params. On a failed check or invalid params the method logs and returns null without calling
     * reportError.
     */
    @Override
    public V2NIMUploadFileTask createUploadFileTask(V2NIMUploadFileParams fileUploadParam) {
        if (!checkValid("createUploadFileTask")) {
            Logger.error(TAG, "createUploadFileTask failed, v2 mode invalid");
            return null;
        }

        if (fileUploadParam == null || !fileUploadParam.isValid()) {
            Logger.error(TAG, "createUploadFileTask failed, fileTask uploadFileParams is invalid");
            return null;
        }
        return new V2NIMUploadFileTask(NimUtils.getUuid(), fileUploadParam);
    }

    /**
     * Checks run in this order: the task, its task id, its params, the file path, and then whether
     * the file exists on disk. The first failure reports INVALID_PARAMETER, or FILE_NOT_FOUND for
     * a missing file, and returns before any transfer starts. On success the transfer is
     * registered by task id so cancelUploadFile can find it.
     */
    @Override
    public void uploadFile(final V2NIMUploadFileTask uploadTask, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        if (!checkValid("uploadFile")) {
            return;
        }

        if (uploadTask == null) {
            Logger.error(TAG, "uploadFile failed, fileTask is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        if (TextUtils.isEmpty(uploadTask.getTaskId())) {
            Logger.error(TAG, "uploadFile failed, fileTask taskId is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        V2NIMUploadFileParams uploadFileParams = uploadTask.getUploadParams();
        if (uploadFileParams == null || !uploadFileParams.isValid()) {
            Logger.error(TAG, "uploadFile failed, fileTask uploadFileParams is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        String filePath = uploadFileParams.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            Logger.error(TAG, "uploadFile failed, fileTask filePath is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Logger.error(TAG, "uploadFile failed, file not exist");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_NOT_FOUND);
            return;
        }

        // The anonymous callback below captures this handler, and every terminal outcome completes
        // it.
        final ResultHandler handler = createResultHandler();

        // An active heartbeat selects the high-available transport inside
        // TransferManager.uploadFile; otherwise the plain path is used.
        boolean isHighAvailable = chatroomCore.isHeartbeatActive();
        // The file's MD5 is computed synchronously on the calling thread before the transfer
        // starts, so large files delay the return of uploadFile.
        TransferManager.TransferTask runnable = chatroomCore.getTransferManager().uploadFile(isHighAvailable, chatroomCore.getAccount(),
                filePath, "", FileUtils.getMd5(filePath), handler, uploadFileParams.getSceneName(),
                true, new UploadCallback() {
                    // Starting at -1 means the first report, even 0%, always differs and is
                    // posted.
                    private int lastProgress = -1;

                    @Override
                    public void onProgress(Object tag, long cur, long total) {
                        Logger.verbose(TAG, "upload progress: " + cur + "/" + total);
                        // Progress is only reported when the handler is a ProgressResultHandler
                        // that carries a progress callback; otherwise the updates are only logged.
                        if (handler instanceof ProgressResultHandler) {
                            final V2NIMProgressCallback progressCallback = ((ProgressResultHandler) handler).getProgressCallback();
                            if (progressCallback != null) {
                                // Gives a truncated integer percent, for example cur 512 and total
                                // 2048 give 25, and cur 2047 and total 2048 give 99.
                                int progress = (int) (cur * 100f / total);
                                // Posts only when the integer percent changes, so frequent small
                                // byte updates collapse into at most one post per percent value.
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    // Delivery is routed through ChatroomNotificationCenter
                                    // together with the handler instead of calling
                                    // progressCallback directly on the upload callback's thread.
                                    ChatroomNotificationCenter.postToHandler(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressCallback.onProgress(progress);
                                        }
                                    }, handler);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object tag, String url) {
                        // Every terminal callback (success, failure, cancel) removes the registry
                        // entry, so a later cancelUploadFile for this id reports
                        // RESOURCE_NOT_EXIST.
                        UploadTaskRegistry.getInstance().removeTask(uploadTask.getTaskId());
                        if (handler != null) {
                            handler.onSuccess(url).complete();
                        }
                    }

                    @Override
                    public void onFailure(Object tag, int code, HAvailableFCSErrorCode fcsErrorCode, String desc) {
                        UploadTaskRegistry.getInstance().removeTask(uploadTask.getTaskId());
                        // With no handler, the registry cleanup above still happens but no result
                        // is delivered.
                        if (handler == null) {
                            return;
                        }
                        // code 5 or an invalid tag means the storage scene was rejected
                        if (code == 5 || fcsErrorCode == HAvailableFCSErrorCode.kInvalidTag) {
                            // The message for both branches embeds the tag, the raw code, the FCS
                            // error code and the description. For example, code 5 gives
                            // INVALID_PARAMETER with a "scene invalid" text, while any other code
                            // such as 3 gives FILE_UPLOAD_FAILED.
                            handler.onError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("scene invalid: %s %s %s %s", tag, code, fcsErrorCode, desc)).complete();
                        } else {
                            handler.onError(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode(), String.format("upload onFailure: %s %s %s %s", tag, code, fcsErrorCode, desc)).complete();
                        }
                    }

                    @Override
                    public void onCanceled(Object tag) {
                        UploadTaskRegistry.getInstance().removeTask(uploadTask.getTaskId());
                        if (handler != null) {
                            // A cancelled upload ends its own handler as a CANCELLED error.
                            handler.onError(V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), "onCanceled: " + tag).complete();
                        }
                    }
                });
        // Stores the transfer returned by TransferManager under the caller's task id;
        // cancelUploadFile looks it up by the same id.
        UploadTaskRegistry.getInstance().putTask(uploadTask.getTaskId(), runnable);
    }

    /**
     * Validates the task the same way uploadFile does, apart from the file-existence check.
     * removeTask both fetches and unregisters the transfer, so a second cancel for the same id
     * reports RESOURCE_NOT_EXIST.
     */
    @Override
    public void cancelUploadFile(V2NIMUploadFileTask fileTask, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("cancelUploadFile")) {
            return;
        }

        if (fileTask == null) {
            Logger.error(TAG, "cancelUploadFile failed, fileTask is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        if (TextUtils.isEmpty(fileTask.getTaskId())) {
            Logger.error(TAG, "cancelUploadFile failed, fileTask taskId is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        V2NIMUploadFileParams uploadFileParams = fileTask.getUploadParams();
        if (uploadFileParams == null || !uploadFileParams.isValid()) {
            Logger.error(TAG, "cancelUploadFile failed, fileTask uploadFileParams is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        TransferManager.TransferTask uploadTask = UploadTaskRegistry.getInstance().removeTask(fileTask.getTaskId());
        if (uploadTask == null) {
            Logger.error(TAG, "cancelUploadFile failed, fileTask uploadRunnable is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST);
            return;
        }

        // Cancels the transfer that was started by uploadFile.
        chatroomCore.getTransferManager().cancelTask(uploadTask);
        // This call's own result is delivered through onError carrying V2NIM_ERROR_CODE_SUCCESS.
        // It is separate from the upload handler, which receives its own outcome from the upload
        // callbacks.
        createResultHandler().onError(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).complete();
    }

    /**
     * Builds a new list on each call from the account-wide scene map, so later edits to the list
     * do not change the config. The order follows HashMap iteration, not the order in which scenes
     * were added. Returns null only when v2 mode is invalid.
     */
    @Override
    public List<V2NIMStorageScene> getStorageSceneList() {
        if (!checkV2ModeValid(TAG, "getStorageSceneList")) {
            Logger.error(TAG, "getStorageSceneList failed, v2 mode invalid");
            return null;
        }
        HashMap<String, Long> storageScenES = AccountInfo.getNosTokenSceneConfig().getNosTokenScene();
        List<V2NIMStorageScene> sscenelist = new ArrayList<>();
        for (Map.Entry<String, Long> storageScene : storageScenES.entrySet()) {
            sscenelist.add(new StorageScene(storageScene.getKey(), storageScene.getValue()));
        }
        return sscenelist;
    }

    /**
     * Resolution runs in three tiers: a cached mapping is returned at once; a URL that
     * DownloadManager does not treat as short is returned unchanged and cached as mapping to
     * itself; only a real short URL goes to the server.
     */
    @Override
    public void shortUrlToLong(String shortUrl, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("shortUrlToLong")) {
            return;
        }

        if (TextUtils.isEmpty(shortUrl)) {
            Logger.error(TAG, "shortUrlToLong failed, url is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResultHandler handler = createResultHandler();

        // A hit makes no network request. For example, after one successful resolution of a short
        // URL, later calls for it return the cached original URL.
        String longUrl = UploadTaskRegistry.getInstance().getLongUrl(shortUrl);
        if (!TextUtils.isEmpty(longUrl)) {
            Logger.debug(TAG, "shortUrlToLong get from cache success, longUrl: " + longUrl);
            handler.onSuccess(longUrl).complete();
            return;
        }

        if (!DownloadManager.isShortUrl(shortUrl)) {
            Logger.debug(TAG, "shortUrlToLong url is not short url: " + shortUrl);
            handler.onSuccess(shortUrl).complete();
            UploadTaskRegistry.getInstance().putLongUrl(shortUrl, shortUrl);
            return;
        }

        // The ShortUrlRequest is wrapped in a ChatRoomRequest bound to this chatroom core and sent
        // through the request queue.
        ShortUrlRequest request = new ShortUrlRequest(shortUrl);
        ChatRoomRequest roomRequest = new ChatRoomRequest(chatroomCore, request) {
            @Override
            public void onResponse(BaseResponse response) {
                // super.onResponse runs first and keeps the base response handling. The override
                // only adds caching when the response is an HTTP-OK ShortUrlResponse with a
                // non-empty original URL, so failed or empty responses are never cached.
                super.onResponse(response);
                if (response.isHttpOk() && response instanceof ShortUrlResponse) {
                    String newUrl = ((ShortUrlResponse) response).getOriginalUrl();
                    if (!TextUtils.isEmpty(newUrl)) {
                        UploadTaskRegistry.getInstance().putLongUrl(shortUrl, newUrl);
                    }
                }
            }
        };
        sendQueueRequest(roomRequest);
    }

    /**
     * An existing file at filePath is never overwritten: the handler completes through
     * onFileExists with that path and no download starts.
     */
    @Override
    public void downloadFile(String url, String filePath, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        if (!checkValid("downloadFile")) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "downloadFile failed, url is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            Logger.error(TAG, "downloadFile failed, filePath is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        // The cast assumes createResultHandler returns a ProgressResultHandler in this context;
        // any other type throws ClassCastException here.
        final ProgressResultHandler handler = (ProgressResultHandler) createResultHandler();

        File file = new File(filePath);
        if (file.exists()) {
            Logger.debug(TAG, "downloadFile file already exists, filePath: " + filePath);
            handler.onFileExists(filePath).complete();
            return;
        }

        // Maps download events to handler outcomes. onOK succeeds with the task's file path,
        // onFail and onExpire fail with FILE_DOWNLOAD_FAILED and the given cause, and onCancel
        // fails with CANCELLED. onStart and onGetLength only log or record state.
        DownloadCallback callback = new DownloadCallback() {

            private int lastProgress = -1;

            // Stays 0 until onGetLength reports the content length.
            private long totalLength;

            @Override
            public void onStart(DownloadTask task) {
                Logger.debug(TAG, "downloadFile" + " onStart");
            }

            @Override
            public void onOK(DownloadTask task) {
                onDownloadSucceeded(handler, task.getFilePath());
            }

            @Override
            public void onFail(DownloadTask task, String cause) {
                onDownloadFailed(handler, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), cause);
            }

            @Override
            public void onCancel(DownloadTask task) {
                onDownloadFailed(handler, V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getDescription());
            }

            @Override
            public void onProgress(DownloadTask task, long cur) {
                V2NIMProgressCallback progressCallback = handler.getProgressCallback();
                // Progress is skipped while the length is unknown, which also avoids dividing by
                // zero, and whenever no progress callback was supplied.
                if (progressCallback == null || totalLength == 0) {
                    return;
                }
                // For example, cur 300 with totalLength 1200 gives 25; it is posted only if the
                // last posted value was not 25.
                int progress = (int) (cur * 100f / totalLength);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    ChatroomNotificationCenter.postToHandler(() -> progressCallback.onProgress(progress), handler);
                }
            }

            @Override
            public void onGetLength(DownloadTask task, long length) {
                Logger.debug(TAG, "downloadFile" + " onGetLength length: " + length);
                totalLength = length;
            }

            @Override
            public void onExpire(DownloadTask task, String cause) {
                onDownloadFailed(handler, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), cause);
            }
        };

        // An active heartbeat uses an FcsDownloadTask and otherwise a ProgressTask. Both are
        // ProgressSetter instances, are given the room id via setProgress, and are started the
        // same way.
        ProgressSetter abstractTask;
        if (chatroomCore.isHeartbeatActive()) {
            abstractTask = new FcsDownloadTask(url, filePath, callback);
        } else {
            abstractTask = new ProgressTask(url, filePath, callback);
        }
        abstractTask.setProgress(getRoomId());
        getChatroomCore().getDownloadManager().startDownload(abstractTask);
    }

    /**
     * The raw params are wrapped in AttachmentDownloadParam. Its isValid, getUrl, getFilePath,
     * getEffectiveType and size getters decide everything that follows.
     */
    @Override
    public void downloadAttachment(V2NIMDownloadMessageAttachmentParams param, V2NIMSuccessCallback<String> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        if (!checkValid("downloadAttachment")) {
            return;
        }

        AttachmentDownloadParam downloadParam = new AttachmentDownloadParam(param);
        if (!downloadParam.isValid()) {
            Logger.error(TAG, "downloadAttachment failed, downloadParam is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        final ProgressResultHandler handler = (ProgressResultHandler) createResultHandler();

        // When the path is null the existence shortcut is skipped and the null path is passed on
        // to the download task.
        final String path = downloadParam.getFilePath();
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                handler.onFileExists(path).complete();
                return;
            }
        }

        String url = downloadParam.getUrl();

        DownloadCallback callback = new DownloadCallback() {

            private int lastProgress = -1;

            private long totalLength;

            @Override
            public void onStart(DownloadTask task) {
                Logger.debug(TAG, "downloadAttachment" + " onStart");
            }

            @Override
            public void onOK(DownloadTask task) {
                onDownloadSucceeded(handler, task.getFilePath());
            }

            @Override
            public void onFail(DownloadTask task, String cause) {
                onDownloadFailed(handler, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), cause);
            }

            @Override
            public void onCancel(DownloadTask task) {
                onDownloadFailed(handler, V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getDescription());
            }

            @Override
            public void onProgress(DownloadTask task, long cur) {
                V2NIMProgressCallback progressCallback = handler.getProgressCallback();
                if (progressCallback == null || totalLength == 0) {
                    return;
                }
                int progress = (int) (cur * 100f / totalLength);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    ChatroomNotificationCenter.postToHandler(() -> progressCallback.onProgress(progress), handler);
                }
            }

            @Override
            public void onGetLength(DownloadTask task, long length) {
                Logger.debug(TAG, "downloadAttachment" + " onGetLength length: " + length);
                totalLength = length;
            }

            @Override
            public void onExpire(DownloadTask task, String cause) {
                onDownloadFailed(handler, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED.getCode(), cause);
            }
        };

        // On the high-available route the original URL is kept unchanged. Thumbnail and cover
        // sizing is left to the DownloadManager methods, which receive the width and height.
        if (chatroomCore.isHeartbeatActive()) {
            FcsDownloadTask task = new FcsDownloadTask(url, path, callback);
            task.setProgress(getRoomId());
            switch (downloadParam.getEffectiveType()) {
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
                    getChatroomCore().getDownloadManager().downloadThumbnail(task, downloadParam.getWidth(), downloadParam.getHeight());
                    break;
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                    getChatroomCore().getDownloadManager().downloadVideoCover(task, downloadParam.getWidth(), downloadParam.getHeight());
                    break;
                default:
                    getChatroomCore().getDownloadManager().startDownload(task);
                    break;
            }
            return;
        } else {
            // On the NOS route the effective type is read once and used twice. First it rewrites
            // the URL: NosUrlBuilder gives a thumbnail URL for NosUrlType.Internal or a
            // video-cover URL. Then it picks the matching DownloadManager method. Other types
            // download the URL as given.
            V2NIMDownloadAttachmentType type = downloadParam.getEffectiveType();
            switch (type) {
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
                    url = NosUrlBuilder.buildThumbUrl(url, NosUrlType.Internal, downloadParam.getWidth(), downloadParam.getHeight());
                    break;
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                    url = NosUrlBuilder.buildVideoCoverUrl(url, downloadParam.getWidth(), downloadParam.getHeight());
                    break;
                default:
                    break;
            }
            ProgressTask task = new ProgressTask(url, path, callback);
            task.setProgress(getRoomId());

            // The width and height are passed again even though the URL already carries them; only
            // the default branch uses plain startDownload.
            switch (type) {
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
                    getChatroomCore().getDownloadManager().downloadThumbnail(task, downloadParam.getWidth(), downloadParam.getHeight());
                    break;
                case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
                    getChatroomCore().getDownloadManager().downloadVideoCover(task, downloadParam.getWidth(), downloadParam.getHeight());
                    break;
                default:
                    getChatroomCore().getDownloadManager().startDownload(task);
                    break;
            }
        }
    }

    /**
     * Both download callbacks share this helper, so success completes the handler with the local
     * file path.
     */
    private void onDownloadSucceeded(ResultHandler handler, String filePath) {
        handler.onSuccess(filePath).complete();
    }

    /**
     * Shared by the failure, expiry and cancel paths; the code and description reach the handler
     * unchanged.
     */
    private void onDownloadFailed(ResultHandler handler, int code, String desc) {
        handler.onError(code, desc).complete();
    }

    /**
     * With an active heartbeat the handler is passed to the high-available manager, which
     * completes it. Otherwise the NOS thumbnail URL is built locally with NosUrlType.Internal and
     * the handler completes at once. The MediaUrlResult carries an empty string map.
     */
    @Override
    public void getImageThumbUrl(V2NIMMessageAttachment attachment, V2NIMSize size, V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("getImageThumbUrl")) {
            return;
        }

        ImageThumbParam imageThumbParam = new ImageThumbParam(attachment, size);
        if (!imageThumbParam.isValid()) {
            Logger.error(TAG, "getImageThumbUrl failed, getImageThumbUrl params are invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResultHandler handler = createResultHandler();
        if (chatroomCore.isHeartbeatActive()) {
            Logger.debug(TAG, "getImageThumbUrl getImageThumbUrl from high available manager");
            getChatroomCore().getHighAvailableManager().getImageThumbUrl(handler, imageThumbParam.getUrl(), imageThumbParam.getWidth(), imageThumbParam.getHeight());
            return;
        }

        Logger.debug(TAG, "getImageThumbUrl getImageThumbUrl from nos");
        // No network call is made on this route; the result is just the rewritten URL.
        String url = NosUrlBuilder.buildThumbUrl(imageThumbParam.getUrl(), NosUrlType.Internal, imageThumbParam.getWidth(), imageThumbParam.getHeight());

        handler.onSuccess(new MediaUrlResult(url, new HashMap<String, String>(0))).complete();
    }

    /**
     * Follows the same two routes as getImageThumbUrl. The NOS route uses buildVideoCoverUrl,
     * which takes no NosUrlType argument, and returns a MediaUrlResult with an empty string map.
     */
    @Override
    public void getVideoCoverUrl(V2NIMMessageAttachment attachment, V2NIMSize size, V2NIMSuccessCallback<V2NIMGetMediaResourceInfoResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("getVideoCoverUrl")) {
            return;
        }

        VideoCoverParam videoCoverParam = new VideoCoverParam(attachment, size);
        if (!videoCoverParam.isValid()) {
            Logger.error(TAG, "getVideoCoverUrl failed, getVideoCoverUrl params are invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResultHandler handler = createResultHandler();
        if (chatroomCore.isHeartbeatActive()) {
            Logger.debug(TAG, "getVideoCoverUrl getVideoCoverUrl from high available manager");
            getChatroomCore().getHighAvailableManager().getVideoCoverUrl(handler, videoCoverParam.getUrl(), videoCoverParam.getWidth(), videoCoverParam.getHeight());
            return;
        }

        Logger.debug(TAG, "getVideoCoverUrl getVideoCoverUrl from nos");
        String url = NosUrlBuilder.buildVideoCoverUrl(videoCoverParam.getUrl(), videoCoverParam.getWidth(), videoCoverParam.getHeight());
        handler.onSuccess(new MediaUrlResult(url, new HashMap<String, String>(0))).complete();

    }
}
