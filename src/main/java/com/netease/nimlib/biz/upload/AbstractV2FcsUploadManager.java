/*
 * Provides an abstract base for FCS upload managers, with a static helper that adapts an SDK
 * UploadCallback into an FCSUploadCallback. Every event from the FCS layer is logged. Result,
 * resume and progress events are also reported to UploadReportManager under one key built from the
 * upload tag and file path. Results and progress are then forwarded to the caller's callback along
 * with the opaque object o. Subclasses implement the abstract hooks for plugin tag, transaction
 * state, file processing, retry, download task updates and the upload entry point.
 */
package com.netease.nimlib.biz.upload;

import com.netease.nim.highavailable.FCSUploadCallback;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nim.highavailable.enums.HAvailableFCSUploadPluginTag;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.log.desensitize.LogDesensitizationHelper;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.net.upload.UploadManager;
import com.netease.nimlib.report.UploadReportManager;
import com.netease.nimlib.report.type.FcsUploadErrorType;
import com.netease.nimlib.report.type.FcsUploadPluginType;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.v2.fcs.FcsDownloadTask;
import com.netease.nimlib.v2.fcs.FcsUploadTask;
import com.netease.nimlib.v2.upload.UploadTask;

public abstract class AbstractV2FcsUploadManager {

    // Wraps the given callback so every FCS upload event is logged and reported before being forwarded.
    protected static FCSUploadCallback createUploadCallback(String upLoadTag, String filePath, Object o, UploadCallback<Object> uploadCallback) {
        // The key is computed once per callback, so the result, resume and progress reports for
        // one upload all share it in UploadReportManager.
        final String param = UploadManager.buildUploadKey(upLoadTag, filePath);
        return new FCSUploadCallback() {
            @Override
            public void onUploadResult(HAvailableFCSErrorCode resultCode, int httpCode, String url) {
                Logger.d("AbstractV2FCSManager", String.format("%s onUploadResult resultCode = %s,httpCode = %s,url = %s",
                        "V2_FCS_UPLOAD",
                        resultCode.getValue(), httpCode, LogDesensitizationHelper.maskDownloadUrl(url, SdkConfig.getSdkOptions().logDesensitizationConfig)));
                // The report is sent before the success or failure branch, so every result code is
                // recorded with its mapped error value and the URL, including codes that reach no
                // callback.
                FcsUploadErrorType errorCode = FcsUploadErrorType.valueOf(resultCode);
                UploadReportManager.getInstance().reportResult(param, errorCode.getValue(), url);
                // Only kOK counts as success. kError, kErrorMoveFile and kInvalidTag go to
                // onFailure with an empty message, and any other code is reported but not
                // forwarded.
                if (resultCode == HAvailableFCSErrorCode.kOK) {
                    if (uploadCallback != null) {
                        uploadCallback.onSuccess(o, url);
                    }
                } else if (resultCode == HAvailableFCSErrorCode.kError || resultCode == HAvailableFCSErrorCode.kErrorMoveFile
                        || resultCode == HAvailableFCSErrorCode.kInvalidTag) {
                    if (uploadCallback != null) {
                        uploadCallback.onFailure(o, httpCode, resultCode, "");
                    }
                }
            }

            @Override
            public void onUploadResume(long transfered, long total, HAvailableFCSUploadPluginTag uploadPluginTag) {
                Logger.d("AbstractV2FCSManager", String.format("%s onUploadResume transferred = %s, fileSize = %s, uploadPluginTag = %s, uploadKey = %s",
                        "AbstractV2FCSManager", transfered, total, uploadPluginTag, param));
                // Resume events are reported with the plugin type and the total and transferred
                // sizes, but they are never forwarded to uploadCallback.
                FcsUploadPluginType pluginTag = FcsUploadPluginType.valueOf(uploadPluginTag);
                UploadReportManager.getInstance().reportResume(param, pluginTag.getValue(), total, transfered);
            }

            @Override
            public void onUploadProgress(long uploadSize, long fileSize) {
                Logger.v("AbstractV2FCSManager", "V2_FCS_UPLOAD onUploadProgress uploadSize = " + uploadSize + ",fileSize = " + fileSize);
                UploadReportManager.getInstance().reportProgress(param, uploadSize);
                if (uploadCallback != null) {
                    // A file size of zero or less suppresses the progress callback, so the caller
                    // never receives a zero total, while the progress report above still fires
                    // with uploadSize.
                    if (fileSize > 0) {
                        uploadCallback.onProgress(o, uploadSize, fileSize);
                    }
                }
            }

            @Override
            public void onUploadSpeed(long speed) {
                // Speed is only logged at verbose level and is neither reported nor forwarded.
                Logger.v("AbstractV2FCSManager", "V2_FCS_UPLOAD onUploadSpeed speed = " + speed);
            }
        };
    }

    public abstract HAvailableFCSUploadPluginTag getPluginTag();

    public abstract void onStateChanged(int transactionId);

    public abstract void removeRoomClient(int roomClientId, String accId);

    public abstract void onFailedWithUrl(int transactionId, String response, String url);

    public abstract void processFile(Transaction transaction, String response, int type, int transactionId);

    public abstract void cancelTask(FcsDownloadTask task);

    public abstract void updateProgress(FcsDownloadTask task, int fileSize, int transferSize);

    public abstract void applyConfig(FcsUploadTask task);

    public abstract void retryUpload(Transaction transaction, String response, int errorCode, int uploadChunkNum);

    public abstract void updateSpeed(FcsDownloadTask task, int accountId, int chunkConfig);

    /**
     * The UploadCallback<Object> parameter has the same type that createUploadCallback accepts, so
     * an implementation can pass it there with arg as the opaque object.
     */
    public abstract UploadTask upload(String filePath,String fileName, String url, String extra, Object arg,
                                    boolean force, UploadCallback<Object> uploadCallbackEx);
}
