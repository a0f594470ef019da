/*
 * Downloads a URL to a local file over HTTP GET, resuming from whatever bytes the target file
 * already holds. A request is built with DownloadRequest.Builder and passed to download(). The URL
 * is optionally rewritten for decryption, then retried a fixed number of times. Each attempt is
 * one ranged GET that streams into the file while it reports progress to the listener and to
 * ReportManager/ReportUtils. The final success, fail or expire callback is sent once, after all
 * attempts. A single canceled flag per instance lets another thread stop the copy loop between
 * chunks.
 */
package com.netease.nimlib.net.http.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.log.desensitize.LogDesensitizationHelper;
import com.netease.nimlib.net.http.util.ConnectionUtils;
import com.netease.nimlib.net.http.util.FileUtils;
import com.netease.nimlib.net.http.util.NosUrlBuilder;
import com.netease.nimlib.net.transfer.cdn.host.CdnHostManager;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.report.ReportUtils;
import com.netease.nimlib.report.type.DownloadWay;
import com.netease.nimlib.report.type.HttpMethod;
import com.netease.nimlib.report.type.ReportState;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpDownloader {

    // canceled
    private boolean canceled;

    private HttpDownloader() {
    }

    /**
     * Each instance carries its own canceled flag, so a fresh instance is needed for each download
     * that should be cancelable on its own.
     */
    public static final HttpDownloader newInstance() {
        return new HttpDownloader();
    }

    /**
     * Does not abort a blocked connect or read. The stop takes effect only after the next chunk
     * arrives and is written.
     */
    public final void cancel() {
        canceled = true;
    }

    /**
     * Returns true on success and also when the copy was canceled. It returns false only when
     * every attempt failed or the input was empty.
     */
    public final boolean download(DownloadRequest request) {
        return downloadWithDecrypt(request.url, request.fileName, request.filePath, request.listener,
                request.fileSize, request.type, request.decrypt, request.headers,
                request.retryCount, request.retryInterval, request.downloadWay);
    }

    // 根据是否需要解密 选择下载链接
    private boolean downloadWithDecrypt(String url, String filename, String targetPath, DownloadListener listener,
                                        long fileSize, DownloadRequest.MediaType type, boolean decrypt,
                                        Map<String, String> headers, int retryCount, int retryInterval, DownloadWay downloadWay) {
        // Rejected before any report or listener onStart, so the listener sees only onFail,
        // carrying the raw url.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetPath)) {
            if (listener != null)
                listener.onFail(url, "url or file path is empty");
            return false;
        }

        // 记录下载链接是否被改写
        String downloadUrl = url;
        // True only when decryption rewrote the URL. It is used after a failure to decide whether
        // CDN hosts should be refreshed.
        boolean decodeSyntaxGet = false;
        if (decrypt) {
            downloadUrl = NosUrlBuilder.buildUrl(url, filename);
            decodeSyntaxGet = !downloadUrl.equals(url);
        }
        // Falls back to the URL as the key, which identifies the download in listener callbacks
        // and reports.
        String fname = !TextUtils.isEmpty(filename) ? filename : url;
        boolean res = downloadWithRetry(downloadUrl, fname, targetPath, listener, fileSize, type, headers, retryCount, retryInterval, downloadWay);
        if (!res && listener != null) {
            // Expiry is judged on the original URL, not the rewritten one. An expired URL gets
            // onExpire instead of onFail and does not trigger a CDN refresh.
            if (DownloadManager.isExpired(url)) {
                listener.onExpire(fname, "file is expire");
            } else {
                listener.onFail(fname, "");

                if (decodeSyntaxGet) {
                    // 改写后的链接下载失败
                    CdnHostManager.getInstance().refresh();
                }
            }
        }
        return res;
    }

    // 尝试下载，失败重试
    private boolean downloadWithRetry(String url, String fileName, String targetPath, DownloadListener listener,
                                      long fileSize, DownloadRequest.MediaType type, Map<String, String> headers,
                                      int retryCount, int retryInterval, DownloadWay downloadWay) {
        // Runs retryCount + 1 attempts: the default of 3 gives 4. A negative retryCount, or
        // Integer.MAX_VALUE (whose + 1 wraps negative), gives zero attempts, and the method
        // returns false.
        for (int i = 0; i < retryCount + 1; i++) {
            if (downloadOnce(fileName, url, targetPath, listener, fileSize, "", headers, downloadWay)) {
                return true;
            } else {
                // The pause follows every failed attempt, the last one included, so a fully failed
                // download waits retryInterval milliseconds before returning.
                SystemClock.sleep(retryInterval);
                Logger.warn("HTTPDownload USUAL RETRY " + i);
            }
        }

        return false;
    }

    @SuppressWarnings("unused")
    private boolean downloadOnce(String fileName, String urlStr, String targetPath, DownloadListener listener,
                                 long fileSize, String userJson, Map<String, String> headers, DownloadWay downloadWay) {
        InputStream is = null;
        HttpURLConnection conn = null;
        RandomAccessFile rf = null;
        String headersString = null;

        LogDesensitizationConfig logDesensitizationConfig = SdkConfig.getOptions().logDesensitizationConfig;
        Logger.info("HTTPDownload GET  URL " + LogDesensitizationHelper.maskDownloadUrl(urlStr, logDesensitizationConfig));

        // Any way other than FCSNext, null included, is reported under the NOS value. The unmapped
        // downloadWay is still passed to recordDownloadStart.
        DownloadWay way = DownloadWay.kResourceDownlaodWayFCSNext == downloadWay ? DownloadWay.kResourceDownlaodWayFCSNext : DownloadWay.kResourceDownlaodWayNOS;
        ReportManager.getInstance().startDownload(fileName, way.getValue());
        long startTime = getCurrentTime();
        Logger.info("HTTPDownload STAT START " + startTime);

        if (listener != null) {
            listener.onStart(fileName);
        }
        ReportUtils.recordDownloadStart(fileName, downloadWay);
        try {
            urlStr = DownloadManager.resolveUrl(urlStr);
            conn = ConnectionUtils.openConnection(urlStr, "GET");

            if (headers != null) {
                ConnectionUtils.setHeaders(conn, headers);
            }

            ConnectionUtils.configure(conn, 30000, 30000, null, userJson);
            File f = new File(targetPath);

            try {
                // Request headers are serialized to JSON only for failure reports. Because this
                // runs before Range is set, the Range header never appears in headersString.
                Map<String, List<String>> requestPropertiesMap = conn.getRequestProperties();
                if (requestPropertiesMap != null) {
                    Set<String> set = requestPropertiesMap.keySet();
                    JSONObject jsonObject = new JSONObject();
                    Iterator<String> it = set.iterator();
                    while (it.hasNext()) {
                        String headerName = it.next();
                        String propertyValue = conn.getRequestProperty(headerName);
                        jsonObject.put(headerName != null ? headerName : "", propertyValue);
                    }

                    headersString = jsonObject.toString();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            long offset = 0;
            // An existing file is treated as a partial download, and its length becomes the resume
            // offset.
            if (f.exists()) {
                offset = f.length();
                // With a known size, for example a 1000-byte file against fileSize 1000, the file
                // is deleted and the attempt fails. The next retry then finds no file and starts
                // from 0. A fileSize of 0 or less skips this check.
                if (fileSize > 0 && offset >= fileSize) {
                    String reason = "HTTPDownload FAILED MISMATCH OFFSET " + offset + " SIZE " + fileSize;
                    Logger.warn(reason);
                    f.delete();
                    ReportUtils.recordDownloadFailure(fileName, HttpMethod.kGet, urlStr, 0,
                            headersString, "downloadTargetPath = " + targetPath, reason);
                    return false;
                }

                ReportManager.getInstance().setDownloadOffset(fileName, offset);
                // For an offset of 1000, this asks for "bytes=1000-".
                conn.setRequestProperty("Range", String.format("bytes=%d-", offset));
                Logger.warn("HTTPDownload RANGE OFFSET " + offset);
            } else {
                // Fails the attempt when the target cannot be created. Only a null return counts
                // as failure here.
                File parent = FileUtils.createFile(targetPath);
                if (parent == null) {
                    String reason = "HTTPDownload FAILED CREATE PATH " + targetPath;
                    Logger.warn(reason);
                    ReportUtils.recordDownloadFailure(fileName, HttpMethod.kGet, urlStr, 0,
                            headersString, "downloadTargetPath = " + targetPath, reason);
                    return false;
                }
            }

            int responseCode = conn.getResponseCode();
            // 206 means the server honored the Range. 200 means it sent the whole body.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // 1. 保存文件
                is = conn.getInputStream();
                // On a full 200 body, writing restarts at byte 0 and overwrites the existing
                // partial data in place.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    offset = 0;
                }

                if (listener != null) {
                    listener.onProgress(fileName, offset);
                }

                int length;
                // 无法解析 Content-Length 时总长度为 0
                long totalLength = 0;
                try {
                    // totalLength is the resume offset plus the bytes still to come. For example,
                    // offset 1000 with Content-Length 500 gives 1500. A missing or unparsable
                    // header leaves it at 0, not at the offset.
                    totalLength = offset + Long.parseLong(conn.getHeaderField("Content-Length"));
                } catch (Exception ignored) {
                }

                if (listener != null) {
                    listener.onGetLength(fileName, totalLength);
                }
                byte[] buff = new byte[4096];

                // 打开一个随机访问文件流，按读写方式
                rf = new RandomAccessFile(targetPath, "rws");

                // Each chunk is written at the running offset, so bytes land after the resumed
                // prefix. The loop ends when read returns -1 at end of stream; a 0-length read
                // also ends it.
                while ((length = is.read(buff, 0, 4096)) > 0) {
                    // 下载开始位置
                    rf.seek(offset);
                    // 从输入流中读入字节流，然后写到文件中
                    rf.write(buff, 0, length);

                    // canceled
                    if (canceled) {
                        // On cancel, the chunk just written is kept, and the partial file stays
                        // for a later Range resume. Returning true stops the retry loop, and the
                        // listener gets neither onOK nor onFail. Nulling rf keeps the finally
                        // block from closing it twice.
                        rf.close();
                        rf = null;

                        ReportUtils.recordDownloadEnd(fileName);
                        ReportManager.getInstance().finishDownload(fileName, ReportState.kCanceled.getValue());
                        return true;
                    }

                    // The offset advances only after the cancel check, so a canceled run reports
                    // progress without its last chunk.
                    offset += length;

                    if (listener != null) {
                        listener.onProgress(fileName, offset);
                    }

                    ReportManager.getInstance().updateProgress(fileName, offset, totalLength);
                }

                // Closing before onOK makes sure the file is complete on disk when the listener is
                // told.
                rf.close();
                rf = null;

                if (listener != null) {
                    listener.onOK(fileName);
                }
                ReportUtils.recordDownloadEnd(fileName);
                ReportManager.getInstance().finishDownload(fileName, ReportState.kSucceed.getValue());
                return true;
            } else {
                // 2. 请求失败
                if (responseCode == 416) {
                    // 416 means the requested range lies beyond what the server has. Deleting the
                    // file lets the next retry start from 0 without a Range header.
                    String errcode = ConnectionUtils.readString(conn.getErrorStream());
                    Logger.warn("HTTPDownload FAILED REASON REQUESTED_RANGE_NOT_SATISFIABLE:" + errcode);
                    FileUtils.deleteFile(targetPath);
                    ReportUtils.recordDownloadFailure(fileName, HttpMethod.kGet, urlStr, responseCode,
                            headersString, "downloadTargetPath = " + targetPath, "HTTPDownload failed reason requested_range_not_satisfiable");
                    ReportManager.getInstance().finishDownload(fileName, ReportState.kFailed.getValue());
                } else {
                    // Other status codes keep the partial file, so the next retry resumes from the
                    // same offset.
                    String errcode = ConnectionUtils.readString(conn.getErrorStream());
                    Logger.warn("HTTPDownload FAILED REASON: " + errcode);
                    ReportUtils.recordDownloadFailure(fileName, HttpMethod.kGet, urlStr, responseCode,
                            headersString, "downloadTargetPath = " + targetPath, "HTTPDownload failed");
                    ReportManager.getInstance().finishDownload(fileName, ReportState.kFailed.getValue());
                }
                return false;
            }
        } catch (Exception ex) {
            // The exception covers connect, read and write errors. The partial file is kept for
            // the next resume.
            ex.printStackTrace();
            Logger.warn("HTTPDownload FAILED URL " + LogDesensitizationHelper.maskDownloadUrl(urlStr, SdkConfig.getOptions().logDesensitizationConfig) + " EX " + ex.getMessage());

            ReportUtils.recordDownloadFailure(fileName, HttpMethod.kGet, urlStr, 0,
                    headersString, "downloadTargetPath = " + targetPath, "HTTPDownload exception = " + ex);
            ReportManager.getInstance().finishDownload(fileName, ReportState.kFailed.getValue());
            return false;
        } finally {
            // Runs on every path, including early returns and cancel. It logs the elapsed
            // milliseconds, closes the stream and the file if still open, and disconnects.
            long endTime = getCurrentTime();
            Logger.info("HTTPDownload STAT END " + endTime);
            Logger.info("HTTPDownload STAT COST " + (endTime - startTime));

            ConnectionUtils.closeQuietly(is);
            if (rf != null) {
                try {
                    rf.close();
                } catch (Throwable t) {
                    Logger.warn("HTTPDownload FAILED CLOSE EX " + t.toString());
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Wall-clock milliseconds, used only for the START, END and COST log lines.
     */
    private static final long getCurrentTime() {
        return new Date().getTime();
    }

    /**
     * Plain holder read directly by HttpDownloader.download(). The type field is carried along but
     * not used by the download path shown.
     */
    public static class DownloadRequest {
        private String url;
        private String filePath;
        private String fileName;
        private DownloadListener listener;
        private long fileSize;
        private MediaType type;
        private final boolean decrypt;
        private final Map<String, String> headers;
        private final int retryCount;
        private final int retryInterval;
        private final DownloadWay downloadWay;

        private DownloadRequest(String url, String fileName, String filePath, boolean decrypt, long fileSize,
                                MediaType type, Map<String, String> headers, int retryCount,
                                int retryInterval, DownloadListener listener, DownloadWay downloadWay) {
            this.url = url;
            this.filePath = filePath;
            this.listener = listener;
            this.fileSize = fileSize;
            this.type = type;
            this.fileName = fileName;
            this.decrypt = decrypt;
            this.headers = headers;
            this.retryCount = retryCount;
            this.retryInterval = retryInterval;
            this.downloadWay = downloadWay;
        }

        public static class Builder {
            private String url;
            private String filePath;
            private DownloadListener listener = null;
            /**
             * -1 disables the size check against an already-complete file.
             */
            private long fileSize = -1;
            private MediaType type = MediaType.UNKNOWN;
            private String fileName;
            /**
             * By default the URL goes through NosUrlBuilder.buildUrl before downloading.
             */
            private boolean decrypt = true;
            private Map<String, String> headers;
            private int retryCount = 3;
            /**
             * This value is passed to the request as retryInterval, the millisecond pause between
             * failed attempts. It is not applied as a connection timeout.
             */
            private int timeout = 5000;
            private DownloadWay downloadWay = DownloadWay.kResourceDownlaodWayNOS;

            public Builder(String url, String targetPath) {
                this.url = url;
                this.filePath = targetPath;
            }

            public Builder withListener(DownloadListener listener) {
                this.listener = listener;
                return this;
            }

            public Builder withFileSize(long fileSize) {
                this.fileSize = fileSize;
                return this;
            }

            public Builder withFileName(String name) {
                this.fileName = name;
                return this;
            }

            public Builder withDecrypt(boolean decrypt) {
                this.decrypt = decrypt;
                return this;
            }

            public Builder withHeaders(Map<String, String> headers) {
                this.headers = headers;
                return this;
            }

            public Builder withRetryCount(int retryCount) {
                this.retryCount = retryCount;
                return this;
            }

            public Builder withTimeout(int timeout) {
                this.timeout = timeout;
                return this;
            }

            public Builder withDownloadWay(DownloadWay downloadWay) {
                this.downloadWay = downloadWay;
                return this;
            }

            public DownloadRequest build() {
                // The builder never sets type, so requests always carry MediaType.UNKNOWN.
                return new DownloadRequest(
                        url,
                        fileName,
                        filePath,
                        decrypt,
                        fileSize,
                        type,
                        headers,
                        retryCount,
                        timeout,
                        listener,
                        downloadWay);
            }
        }

        /**
         * Category tag carried on the request. Nothing shown in the download path branches on it.
         */
        public enum MediaType {
            UNKNOWN, IMAGE, AUDIO, VIDEO
        }
    }
}
