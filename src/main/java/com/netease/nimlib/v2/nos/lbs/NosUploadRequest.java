/*
 * Uploads one file synchronously on the caller's thread. upload opens the file as a RandomFile,
 * and uploadToServers walks the LBS server list with retries. Each uploadTo attempt resumes from a
 * cached context when one exists, then posts chunks of the configured buffer size until the offset
 * reaches the file length. A new context is written to NosUploadCache as soon as the server issues
 * it and removed after the last chunk, so a later attempt or a later upload can continue from it.
 * The final callback chooses cancel, success or failure from the volatile cancel flag and the
 * status code.
 */
package com.netease.nimlib.v2.nos.lbs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.http.util.ConnectionUtils;
import com.netease.nimlib.net.upload.config.UploadConfig;
import com.netease.nimlib.net.upload.file.FileUtils;
import com.netease.nimlib.net.upload.file.RandomFile;
import com.netease.nimlib.net.upload.result.HttpResult;
import com.netease.nimlib.net.upload.result.NosToken;
import com.netease.nimlib.net.upload.result.UploadCallback;
import com.netease.nimlib.net.upload.result.UploadParams;
import com.netease.nimlib.v2.nos.NosUploadCache;

import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 把一个文件分块上传到存储服务（NOS），支持断点续传。
 * <p>
 * 每块：POST {服务}/{桶}/{对象}?offset=已传字节&amp;complete=是否最后一块&amp;version=1.0[&amp;context=上下文]，
 * 请求头 x-nos-token 为上传 token；应答 200 {"offset": 新的已传字节, "context": 上下文}。
 * 有缓存的上下文时先查询已传字节：GET {服务}/{桶}/{对象}?uploadContext&amp;version=1.0&amp;context=上下文，应答 {"offset": n}。
 * 上下文及其 token 在上传完成前缓存，完成后清除。服务按 LBS 给出的顺序尝试，每个服务最多尝试
 * {@link UploadConfig#getRetryCount()} 次；4xx 应答（如 token 无效）不再换服务。
 */
public class NosUploadRequest {

    private static final String TAG = "V2NosUploadRequest";

    /** 取消时回调结果的状态码 */
    public static final int CODE_CANCELED = -1;

    protected final Context context;
    private final LbsRequest lbsRequest;
    private final String token;
    private final String mimeType;
    private final String md5;
    private final File file;
    private final Object param;
    private final String bucketName;
    private final String objectName;
    private final UploadParams uploadParams;
    /**
     * A fresh config per request supplies the retry count, chunk size and timeouts.
     */
    private final UploadConfig config = new UploadConfig();
    /**
     * Partitioned by bucket name; the same instance serves loadContext, saveContext and
     * clearContext.
     */
    private final NosUploadCache cache;

    /**
     * Must be set before upload, which calls it without a null check.
     */
    private UploadCallback callback;
    /**
     * Volatile so that a cancel from another thread is seen at the next chunk boundary.
     */
    private volatile boolean canceled;
    private volatile boolean uploading;

    public NosUploadRequest(LbsRequest request, Context context, String token, String mimeType, String md5, File file,
                            Object param, String bucketName, String objectName, UploadParams uploadParams) {
        this.lbsRequest = request;
        this.context = context;
        this.token = token;
        this.mimeType = mimeType;
        this.md5 = md5;
        this.file = file;
        this.param = param;
        this.bucketName = bucketName;
        this.objectName = objectName;
        this.uploadParams = uploadParams;
        this.cache = new NosUploadCache(bucketName);
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /** 取消上传，在当前块传完后停止 */
    public void cancel() {
        canceled = true;
    }

    public boolean isUploading() {
        return uploading;
    }

    /** 在调用线程上完成上传，结果通过回调通知 */
    public void upload() {
        uploading = true;
        HttpResult result;
        RandomFile randomFile = null;
        try {
            randomFile = FileUtils.createRandomFile(context, file, objectName);
            result = uploadToServers(randomFile);
        } catch (Exception e) {
            Logger.e(TAG, "upload " + file + " error", e);
            result = new HttpResult(0, null, e);
        } finally {
            if (randomFile != null) {
                randomFile.close();
            }
            // Reset in finally, so isUploading turns false even when opening or uploading throws.
            uploading = false;
        }
        // The flag is checked first, so a cancel set just before the last chunk finished still
        // reports onCanceled.
        if (canceled) {
            callback.onCanceled(param, result);
        } else if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(param, result);
        } else {
            callback.onFailure(param, result);
        }
    }

    private HttpResult uploadToServers(RandomFile randomFile) {
        String[] servers = lbsRequest.getUploadServers(bucketName);
        // This result is returned unchanged when the server list is empty.
        HttpResult result = new HttpResult(0, null, new IllegalStateException("no upload server"));
        for (String server : servers) {
            // Each server gets at least one attempt. Example: 2 servers with a retry count of 3
            // allow up to 6 attempts.
            for (int i = 0; i < Math.max(1, config.getRetryCount()); i++) {
                result = uploadTo(server, randomFile);
                int code = result.getStatusCode();
                // 4xx ends all attempts. 5xx, code 0 from exceptions and other codes move on to
                // the next try or the next server, while a cancel stops at once.
                if (canceled || code == HttpURLConnection.HTTP_OK || (code >= 400 && code < 500)) {
                    return result;
                }
                Logger.w(TAG, "upload to " + server + " failed, retry: " + result);
            }
        }
        // When every attempt fails, the result of the last attempt is what is reported.
        return result;
    }

    private HttpResult uploadTo(String server, RandomFile randomFile) {
        try {
            long total = randomFile.getLength();
            // The context is reloaded on each attempt, so a context saved by a failed attempt lets
            // the next attempt resume.
            String uploadContext = loadContext();
            long offset = 0;
            if (uploadContext != null) {
                HttpResult query = request(server, "uploadContext&version=1.0&context=" + Uri.encode(uploadContext), null);
                if (query.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    // A reply without "offset" reads as 0, which restarts from the beginning while
                    // keeping the context.
                    offset = query.getMsg().optLong("offset");
                    callback.onProgress(param, offset, total);
                } else if (query.getStatusCode() >= 400 && query.getStatusCode() < 500) {
                    // 上下文已失效，从头上传
                    clearContext();
                    uploadContext = null;
                } else {
                    // Other query failures (5xx or 0) end this attempt and leave the retry
                    // decision to uploadToServers.
                    return query;
                }
            }
            HttpResult result;
            do {
                if (canceled) {
                    return new HttpResult(CODE_CANCELED, null, null);
                }
                // Example: with a buffer of 100, a total of 250 and an offset of 200, length is 50
                // and complete is true. An empty file sends one empty chunk marked complete.
                int length = (int) Math.min(config.getBufferSize(), total - offset);
                byte[] chunk = randomFile.readBytes(offset, length);
                boolean complete = offset + length >= total;
                String query = "offset=" + offset + "&complete=" + complete + "&version=1.0"
                        + (uploadContext == null ? "" : "&context=" + Uri.encode(uploadContext));
                // A null read still sends a POST, because only a null body selects GET.
                result = request(server, query, chunk == null ? new byte[0] : chunk);
                if (result.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    return result;
                }
                String newContext = FileUtils.getResultString(result, "context");
                // The context is saved only when it changes, so an unchanged context is not
                // rewritten after every chunk.
                if (!TextUtils.isEmpty(newContext) && !newContext.equals(uploadContext)) {
                    callback.onUploadContextCreate(param, uploadContext, newContext);
                    saveContext(newContext);
                    uploadContext = newContext;
                }
                // The server's offset wins. If it is absent, the whole chunk is assumed stored;
                // for example, 200 + 50 = 250.
                offset = result.getMsg().optLong("offset", offset + length);
                callback.onProgress(param, offset, total);
            } while (offset < total);
            // Clearing the context after completion makes the next upload of the same path start
            // fresh.
            clearContext();
            return result;
        } catch (Exception e) {
            Logger.w(TAG, "upload to " + server + " error: " + e);
            return new HttpResult(0, null, e);
        }
    }

    /**
     * 请求存储服务：body 为 null 时 GET，否则 POST 该块
     */
    private HttpResult request(String server, String query, byte[] body) throws Exception {
        String url = server + "/" + Uri.encode(uploadParams.getBucket()) + "/" + Uri.encode(objectName) + "?" + query;
        HttpURLConnection conn = ConnectionUtils.openConnection(url, body == null ? "GET" : "POST");
        try {
            ConnectionUtils.configure(conn, config.getConnectTimeout(), config.getReadTimeout(), null, null);
            conn.setRequestProperty("x-nos-token", token);
            if (body != null) {
                conn.setRequestProperty("Content-Type", TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType);
                conn.setDoOutput(true);
                // Fixed-length streaming sends a Content-Length header and writes the body without
                // buffering it in the connection.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // For codes 400 and above the body is read from the error stream. An empty body
            // becomes an empty JSONObject, so the result's message is never null here.
            String content = ConnectionUtils.readString(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            JSONObject msg = TextUtils.isEmpty(content) ? new JSONObject() : new JSONObject(content);
            return new HttpResult(code, msg, null);
        } finally {
            conn.disconnect();
        }
    }

    /** 缓存的断点续传上下文，以文件路径为键 */
    protected String loadContext() {
        // Keyed by absolute path, the same key that saveContext and clearContext use.
        return cache.queryFileContext(file.getAbsolutePath());
    }

    /** 缓存上下文及其所属的上传目标和 token，续传时须用同一 token */
    protected void saveContext(String uploadContext) {
        cache.saveFileContext(file.getAbsolutePath(), uploadContext);
        cache.saveBreakUploadToken(file.getAbsolutePath(), breakUploadToken());
    }

    protected void clearContext() {
        cache.removeFileContext(file.getAbsolutePath());
        cache.removeBreakUploadToken(file.getAbsolutePath());
    }

    /** 续传所需的 token：桶、对象名与上传 token */
    protected NosToken breakUploadToken() {
        // Only bucket, object name and token are set; expiry, scene and short URL are left unset.
        NosToken breakToken = new NosToken();
        breakToken.setBucket(uploadParams.getBucket());
        breakToken.setObjectName(objectName);
        breakToken.setToken(token);
        return breakToken;
    }

    @Override
    public String toString() {
        return "NosUploadRequest{file=" + file + ", bucket=" + bucketName + ", object=" + objectName + ", md5=" + md5 + "}";
    }
}
