/*
 * Downloads a file over HTTP GET into a local path, resuming from the existing file's length with
 * a Range header. download hands the request fields to downloadAttempt, which checks the inputs,
 * rewrites the URL through NosUrlBuilder and calls downloadWithRetry. downloadWithRetry runs
 * transfer up to three times, pausing after each failure. transfer streams the body into the file,
 * reports progress to the listener, TransferReporter and EventReporter, and checks the instance's
 * cancelled flag after each written chunk. If every attempt fails, downloadAttempt tells the
 * listener whether the URL expired or failed, and refreshes CDN hosts when the URL had been
 * rewritten.
 */
package com.netease.nimlib.v2.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.log.desensitize.LogDesensitizationHelper;
import com.netease.nimlib.net.transfer.cdn.host.CdnHostManager;
import com.netease.nimlib.net.http.download.DownloadManager;
import com.netease.nimlib.net.http.util.ConnectionUtils;
import com.netease.nimlib.net.http.util.FileUtils;
import com.netease.nimlib.net.http.util.NosUrlBuilder;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.report.EventReporter;
import com.netease.nimlib.report.TransferReporter;
import com.netease.nimlib.report.type.DownloadWay;
import com.netease.nimlib.report.type.HttpMethod;
import com.netease.nimlib.report.type.ReportState;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Instances come only from create, and one instance holds a single cancel flag shared by every
 * download run through it.
 */
public class HttpDownloader {
    /**
     * Read by transfer after each written chunk and never cleared, so once set it also stops later
     * downloads on this instance after their first chunk.
     */
    private boolean cancelled;
    private int roomClientId;//房间clientId对象不是0说明是聊天室的媒体资源下载，需要做特殊处理

    public static class DownloadRequest {

        /**
         * Builder has no setter for the type, so every built request carries UNKNOWN.
         */
        public enum MediaType {
            UNKNOWN,
            IMAGE,
            AUDIO,
            VIDEO,
        }

        public static class Builder {
            private String url;
            private String targetPath;
            private String fileName;

            private DownloadListener listener = null;

            /**
             * -1 means unknown; transfer compares a local file against this size only when it is
             * greater than zero.
             */
            private long expectedSize = -1L;

            private MediaType type = MediaType.UNKNOWN;

            public Builder(String url, String targetPath) {
                this.url = url;
                this.targetPath = targetPath;
            }

            public Builder setListener(DownloadListener listener) {
                this.listener = listener;
                return this;
            }

            public Builder setExpectedSize(long expectedSize) {
                this.expectedSize = expectedSize;
                return this;
            }

            /**
             * When non-empty, fileName is passed to NosUrlBuilder and also replaces url as the key
             * used for listener callbacks and reports.
             */
            public Builder setFileName(String fileName) {
                this.fileName = fileName;
                return this;
            }

            public DownloadRequest build() {
                return new DownloadRequest(url, fileName, targetPath, listener, expectedSize, type);
            }
        }

        private String url;
        private String fileName;
        private String targetPath;
        private DownloadListener listener;

        private long expectedSize;
        private MediaType type;

        private DownloadRequest(String url, String fileName, String targetPath, DownloadListener listener, long expectedSize, MediaType type) {
            this.url = url;
            this.targetPath = targetPath;
            this.listener = listener;
            this.expectedSize = expectedSize;
            this.type = type;
            this.fileName = fileName;
        }
    }

    private HttpDownloader(int roomClientId) {
        this.roomClientId = roomClientId;
    }

    /**
     * Passing 0 keeps transfer reporting under the account from AccountInfo.
     */
    public static final HttpDownloader create(int roomClientId) {
        return new HttpDownloader(roomClientId);
    }

    /**
     * Only sets the flag: a running transfer notices it after its next chunk, closes the file and
     * returns true, so the download ends without onOK or onFail.
     */
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Returns true when the download completes or is cancelled, and false after failed validation
     * or three failed attempts.
     */
    public final boolean download(DownloadRequest req) {

        return downloadAttempt(req.url, req.fileName, req.targetPath, req.listener, req.expectedSize, req.type);
    }

    private final boolean downloadAttempt(final String url, final String fileName, String targetPath, DownloadListener listener, long size, DownloadRequest.MediaType type) {
        boolean result = false;

        // Empty inputs fail at once without any network call; the listener receives the raw url,
        // which may itself be empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetPath)) {
            if (listener != null) {
                listener.onFail(url, "url or file path is empty");
            }
            return false;
        }

        // resolve urls
        final String cdnUrl = NosUrlBuilder.buildUrl(url, fileName);
        // A string different from url means the url was rewritten; only then does a final failure
        // refresh the CDN hosts.
        final boolean isResolved = !cdnUrl.equals(url);

        // download in orders
        final String downloadUrl = TextUtils.isEmpty(fileName) ? url : fileName;
        result = downloadWithRetry(cdnUrl, downloadUrl, targetPath, listener, size, type);
        if (result) {
            return true;
        }

        if (listener != null) {
            // Expiry is checked on the original url rather than the rewritten one; an expired file
            // gets onExpire instead of onFail.
            if (DownloadManager.isExpired(url)) {
                listener.onExpire(downloadUrl, "file is expire");
            } else {
                listener.onFail(downloadUrl, "");
                if (isResolved) {
                    // the resolved url failed, fetch it again
                    CdnHostManager.getInstance().refresh();
                }
            }
        }
        return false;
    }

    /**
     * Each attempt sends an empty header JSON, and the 5-second sleep follows every failed attempt
     * including the third, so three failures add about 15 seconds on top of the transfer time.
     */
    private boolean downloadWithRetry(final String cdnUrl, final String unique, final String targetPath, final DownloadListener listener, final long size, final DownloadRequest.MediaType type) {
        int retry = 0;
        while (retry < 3) {
            final boolean success = transfer(unique, cdnUrl, targetPath, listener, size, "");
            if (success) {
                return true;
            }

            // wait before the next attempt
            SystemClock.sleep(5 * 1000);

            Logger.warn("V2 HTTPDownload USUAL RETRY " + retry);

            retry++;
        }
        return false;
    }

    /**
     * One GET attempt that returns true on completion or cancellation and false on an HTTP error,
     * a file problem or an exception; every exit passes through the finally block, which closes
     * the stream, the file and the connection.
     */
    private boolean transfer(final String unique, final String urlString, final String targetPath, final DownloadListener listener, final long size, String headerJsonObject) {
        String requestUrl = urlString;
        Logger.info("V2 HTTPDownload GET  URL " + LogDesensitizationHelper.maskDownloadUrl(requestUrl, SdkConfig.getOptions().logDesensitizationConfig));
        File file = null;
        HttpURLConnection conn = null;
        InputStream stream = null;
        RandomAccessFile raf = null;
        String requestProperties = null;

        String account = AccountInfo.getAccount();
        // For chat room downloads the account comes from the chat room plugin; if that plugin is
        // absent, the logged-in account is kept.
        if (roomClientId != 0) {
            IV2ChatRoomInteract interact = (IV2ChatRoomInteract) InteractManager.getInstance().getInteract(IV2ChatRoomInteract.class);
            if (interact != null) {
                account = interact.getAccountByRoomClientId(roomClientId);
            }
        }
        // Runs before the try, so every retry records its own start.
        TransferReporter.getInstance().recordStart(account, unique, DownloadWay.kResourceDownlaodWayNOS.getValue());
        long statisticStart = currentTimeMillis();
        Logger.info("V2 HTTPDownload STAT START " + statisticStart);

        if (listener != null) {
            listener.onStart(unique);
        }

        // 统计埋点开始
        EventReporter.beginEvent(unique, DownloadWay.kResourceDownlaodWayNOS);

        try {
            // resolveUrl may return a different url, so requestUrl is updated to make the
            // exception log and report name the url actually requested.
            String finalUrl = DownloadManager.resolveUrl(urlString);
            requestUrl = finalUrl;

            conn = ConnectionUtils.openConnection(finalUrl, "GET");
            ConnectionUtils.configure(conn, 30 * 1000, 30 * 1000, null, headerJsonObject);

            // Request headers are turned into JSON only for failure reports, and any error here is
            // swallowed so it cannot fail the download; they are read before Range is added, so
            // the reports never include it.
            try {
                Map<String, List<String>> headerProperitesMap = conn.getRequestProperties();
                if (headerProperitesMap != null) {
                    Set<String> keySet = headerProperitesMap.keySet();
                    JSONObject propertiesJson = new JSONObject();
                    for (String key : keySet) {
                        String value = conn.getRequestProperty(key);
                        // A null header key is stored under the empty string because JSONObject
                        // rejects null names.
                        propertiesJson.put((key != null) ? key : "", value);
                    }
                    requestProperties = propertiesJson.toString();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            file = new File(targetPath);
            // offset stays 0 for a new file, so no Range header is sent and the whole body is
            // requested.
            long offset = 0;
            boolean exists = file.exists();
            if (!exists) {
                if (FileUtils.createFile(targetPath) == null) {
                    Logger.warn("V2 HTTPDownload FAILED CREATE PATH " + targetPath);
                    EventReporter.reportFailure(unique, HttpMethod.kGet, finalUrl, 0, requestProperties, "downloadTargetPath = " + targetPath, "V2 HTTPDownload FAILED CREATE PATH " + targetPath);

                    return false;
                }
            } else {
                // An existing file is treated as a partial download, and its length becomes the
                // resume offset.
                offset = file.length();
                // local file already exist a bigger file
                if (size > 0 && offset >= size) {
                    Logger.warn("V2 HTTPDownload FAILED MISMATCH OFFSET " + offset + " SIZE " + size);
                    file.delete();
                    EventReporter.reportFailure(unique, HttpMethod.kGet, finalUrl, 0, requestProperties, "downloadTargetPath = " + targetPath, "V2 HTTPDownload FAILED MISMATCH OFFSET " + offset + " SIZE " + size);

                    return false;
                }


                TransferReporter.getInstance().recordOffset(unique, offset);
                // Example: a 400-byte partial file sends "bytes=400-", asking for everything from
                // byte 400 onward.
                conn.setRequestProperty("Range", String.format("bytes=%d-", offset));
                Logger.warn("V2 HTTPDownload RANGE OFFSET " + offset);
            }

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {

                // 416 means the server cannot serve the requested range; the local file is deleted
                // so the next retry downloads from scratch.
                if (code == 416) {
                    String err = ConnectionUtils.readString(conn.getErrorStream());
                    Logger.warn("V2 HTTPDownload FAILED REASON REQUESTED_RANGE_NOT_SATISFIABLE:" + err);
                    FileUtils.deleteFile(targetPath);
                    EventReporter.reportFailure(unique, HttpMethod.kGet, finalUrl, code, requestProperties, "downloadTargetPath = " + targetPath, "V2 HTTPDownload failed reason requested_range_not_satisfiable");
                    TransferReporter.getInstance().recordResult(unique, ReportState.kFailed.getValue());

                    return false;
                }

                // Other error codes keep the local file, so a retry resumes from the same offset.
                String err = ConnectionUtils.readString(conn.getErrorStream());
                Logger.warn("V2 HTTPDownload FAILED REASON: " + err);


                EventReporter.reportFailure(unique, HttpMethod.kGet, finalUrl, code, requestProperties, "downloadTargetPath = " + targetPath, "V2 HTTPDownload failed");
                TransferReporter.getInstance().recordResult(unique, ReportState.kFailed.getValue());

                return false;
            }

            stream = conn.getInputStream();

            // A 200 reply carries the whole file, so writing restarts at 0 and only 206 keeps the
            // offset; with offset 400, a 206 starts writing at 400 and a 200 starts at 0 and
            // overwrites.
            long offsetBytes = code == HttpURLConnection.HTTP_PARTIAL ? offset : 0;

            if (listener != null) {
                listener.onProgress(unique, offsetBytes);
            }

            // Stays 0 when Content-Length is missing or unparsable; for 206 the header gives only
            // the remaining bytes, so 400 local bytes plus a Content-Length of 600 gives 1000.
            long totalBytes = 0;
            try {
                totalBytes = offsetBytes + Long.parseLong(conn.getHeaderField("Content-Length"));
            } catch (Exception e) {
            }
            if (listener != null) {
                listener.onGetLength(unique, totalBytes);
            }

            byte[] buffer = new byte[4096];
            int len;
            long processed = offsetBytes;
            // "rws" makes each write reach the storage device together with the file's metadata
            // before it returns.
            raf = new RandomAccessFile(targetPath, "rws");
            while ((len = stream.read(buffer, 0, buffer.length)) > 0) {
                // Seeking to processed places each chunk right after the previous one, starting
                // from offsetBytes.
                raf.seek(processed);
                raf.write(buffer, 0, len);

                // Checked after the chunk is written but before processed advances, so that chunk
                // is never reported as progress.
                if (cancelled) {
                    raf.close();

                    raf = null;

                    EventReporter.endEvent(unique);
                    TransferReporter.getInstance().recordResult(unique, ReportState.kCanceled.getValue());

                    return true;
                }

                processed += len;

                if (listener != null) {
                    listener.onProgress(unique, processed);
                }
                TransferReporter.getInstance().recordProgress(unique, processed, totalBytes);
            }

            // Closed before onOK so the listener sees the finished file; raf is nulled so the
            // finally block does not close it again.
            raf.close();

            raf = null;

            if (listener != null) {
                listener.onOK(unique);
            }

            EventReporter.endEvent(unique);
            TransferReporter.getInstance().recordResult(unique, ReportState.kSucceed.getValue());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("V2 HTTPDownload FAILED URL " + LogDesensitizationHelper.maskDownloadUrl(requestUrl, SdkConfig.getOptions().logDesensitizationConfig) + " EX " + e.getMessage());
            EventReporter.reportFailure(unique, HttpMethod.kGet, requestUrl, 0, requestProperties, "downloadTargetPath = " + targetPath, "V2 HTTPDownload exception = " + e);
            TransferReporter.getInstance().recordResult(unique, ReportState.kFailed.getValue());
        } finally {
            // Runs on every exit, including early returns and cancellation, so timing is always
            // logged and all resources are released.
            long statisticEnd = currentTimeMillis();
            Logger.info("V2 HTTPDownload STAT END " + statisticEnd);
            Logger.info("V2 HTTPDownload STAT COST " + (statisticEnd - statisticStart));

            ConnectionUtils.closeQuietly(stream);

            if (raf != null) {
                try {
                    raf.close();
                } catch (Throwable throwable) {
                    Logger.warn("V2 HTTPDownload FAILED CLOSE EX " + throwable.toString());
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }

    /**
     * Returns the same wall-clock milliseconds as System.currentTimeMillis, read through a Date.
     */
    private static final long currentTimeMillis() {
        Date date = new Date();
        return date.getTime();
    }
}
