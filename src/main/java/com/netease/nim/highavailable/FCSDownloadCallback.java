package com.netease.nim.highavailable;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;

import java.util.HashMap;

/**
 * Events of one download of the file service.
 */
public interface FCSDownloadCallback {
    /**
     * @param httpCode the server's status, 0 when none came
     * @param headers  the response's headers
     */
    void onDownloadResult(HAvailableFCSErrorCode code, int httpCode, String filePath, HashMap<String, String> headers);

    /**
     * @param fileSize -1 while the size is not known
     */
    void onDownloadProgress(long downloadSize, long fileSize);

    /**
     * Bytes a second over the whole download.
     */
    void onDownloadSpeed(long speed);
}
