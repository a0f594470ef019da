package com.netease.nim.highavailable;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nim.highavailable.enums.HAvailableFCSUploadPluginTag;

/**
 * Events of one upload of the file service.
 */
public interface FCSUploadCallback {
    /**
     * @param httpCode the server's status, 0 when none came
     * @param url      the uploaded file's address on success
     */
    void onUploadResult(HAvailableFCSErrorCode resultCode, int httpCode, String url);

    /**
     * An upload that goes on from where an earlier one stopped: transferred of total bytes were there.
     */
    void onUploadResume(long transferred, long total, HAvailableFCSUploadPluginTag uploadPluginTag);

    /**
     * Reported each time another 64 KiB has been sent and when uploadSize reaches fileSize. Unlike
     * downloads, no report at zero comes first.
     */
    void onUploadProgress(long uploadSize, long fileSize);

    /**
     * Bytes a second over the whole upload.
     */
    void onUploadSpeed(long speed);
}
