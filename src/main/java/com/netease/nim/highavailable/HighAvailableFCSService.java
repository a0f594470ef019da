/*
 * Runs file transfers for the SDK: download, upload and getResourceInfo each queue their work on a
 * cached thread pool and answer only through the callbacks they are given. init must come first,
 * because it stores the settings and builds the shared OkHttpClient from which each task derives a
 * client with its own call timeout. Each transfer gets an id from one counter. Its live Call sits
 * in calls, and stop marks the id in stopped; a task consults both as it ends, so a stopped task
 * reports kCancel. Uploads and kCustomToken lookups block their worker thread on an SDK answer for
 * up to ten seconds.
 */
package com.netease.nim.highavailable;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.highavailable.enums.HAvailableDownloadAuthType;
import com.netease.nim.highavailable.enums.HAvailableFCSChannelFunID;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.net.http.util.NosUrlBuilder;
import com.netease.nimlib.net.http.util.NosUrlType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

import org.json.JSONObject;

/**
 * The file service: downloads, download addresses and uploads over HTTP, each task on a thread of its
 * own.
 * <p>
 * An upload first asks the server where the file goes: the SDK sends the kFCS_POLICY request with a
 * JSON body (scene, expire, name, size, mime_type, ext, force, app_key, device_info) and the server answers a
 * JSON body with upload_url, where the file is PUT, url, the file's address, and optionally headers,
 * sent with the PUT.
 */
public class HighAvailableFCSService {

    private static final String TAG = "HighAvailableFCSService";

    /**
     * How long an answer of the SDK (a policy, a token) is waited for, in seconds.
     */
    private static final int SDK_ANSWER_TIMEOUT = 10;

    /**
     * Progress is told each time this many more bytes have moved, and at the end.
     */
    private static final long PROGRESS_STEP = 64 * 1024;

    /**
     * Scheme given to a resource address that has none.
     */
    public enum Scheme {
        kHTTP,
        kHTTPS
    }

    /**
     * An upload scene: its name and how long files uploaded in it are kept.
     */
    public static class HighAvailableUploadTag {
        private final String tag;
        /**
         * Sent as the policy's expire field. org.json drops a key whose value is null, so a null
         * expire leaves the field out.
         */
        private final Long expire;

        public HighAvailableUploadTag(String tag, Long expire) {
            this.tag = tag;
            this.expire = expire;
        }
    }

    /**
     * The fields are final and read directly by the service's methods, so new settings take effect
     * only through another init, which also rebuilds the client.
     */
    public static class HighAvailableFCSSettings {
        private final String userAgent;
        private final String caFile;
        private final String thumbnailFormat;
        private final String cachePath;
        private final List<HighAvailableUploadTag> uploadTags;
        private final String deviceInfo;
        private final String proxyHost;
        private final Integer proxyPort;
        private final Scheme scheme;

        /**
         * @param caFile          CA certificates (PEM) that the HTTPS connections trust; null for the system's
         * @param thumbnailFormat image format of thumbnails and video covers
         * @param cachePath       folder of the downloads under way
         * @param uploadTags      the scenes that uploads may use
         * @param proxyHost       an HTTP proxy for all transfers, with proxyPort; null for none
         */
        public HighAvailableFCSSettings(String userAgent, String caFile, String thumbnailFormat, String cachePath,
                                        List<HighAvailableUploadTag> uploadTags, String deviceInfo, String proxyHost,
                                        Integer proxyPort, Scheme scheme) {
            this.userAgent = userAgent;
            this.caFile = caFile;
            this.thumbnailFormat = thumbnailFormat;
            this.cachePath = cachePath;
            this.uploadTags = uploadTags;
            this.deviceInfo = deviceInfo;
            this.proxyHost = proxyHost;
            this.proxyPort = proxyPort;
            this.scheme = scheme;
        }
    }

    /**
     * Consulted only for the connection type, so that a task can end at once while offline.
     */
    private final HighAvailableNetworkCommunicator communicator;
    /**
     * A cached pool gives each queued task an idle thread or a new one, so a task blocked on the
     * SDK or the network does not delay the others.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Shared by downloads and uploads, so ids never clash in calls or stopped. The first id handed
     * out is 1.
     */
    private final AtomicLong taskIds = new AtomicLong(0);
    /**
     * Holds a task's Call only from the moment it is built until the task's finally block removes
     * it.
     */
    private final Map<Long, Call> calls = new ConcurrentHashMap<>();
    /**
     * Ids marked by stop. A task's finally block removes its own id and turns the outcome into
     * kCancel when it was there.
     */
    private final Set<Long> stopped = ConcurrentHashMap.newKeySet();

    /**
     * These fields are written on the caller's thread and read on pool threads, hence volatile.
     */
    private volatile HighAvailableFCSSettings settings;
    private volatile HighAvailableFCSCallback callback;
    private volatile OkHttpClient client;
    private volatile String appKey;
    private volatile HAvailableDownloadAuthType authType;
    private volatile String referer;
    /**
     * Under kRefer this replaces settings.userAgent in the User-Agent header.
     */
    private volatile String authUserAgent;

    HighAvailableFCSService(HighAvailableNetworkCommunicator communicator) {
        this.communicator = communicator;
    }

    /**
     * Takes the settings and the SDK's side; the callback is told the outcome before this returns.
     */
    public void init(HighAvailableFCSSettings settings, HighAvailableFCSCallback callback) {
        this.settings = settings;
        this.callback = callback;
        boolean success = true;
        try {
            client = buildClient(settings);
        } catch (Throwable e) {
            Log.e(TAG, "init failed", e);
            success = false;
        }
        // Called on the caller's thread whether or not buildClient threw; on failure the client
        // keeps its previous value.
        callback.onInitCallback(success);
    }

    public void setAppInfo(String appKey, String appSecret) {
        // appKey is sent with every upload policy request as app_key.
        this.appKey = appKey;
    }

    /**
     * A null type authorises nothing.
     */
    public void setAuthType(HAvailableDownloadAuthType authType) {
        this.authType = authType;
    }

    /**
     * The Referer and User-Agent that downloads send under kRefer.
     */
    public void setUA(String referer, String userAgent) {
        this.referer = referer;
        this.authUserAgent = userAgent;
    }

    /**
     * @param timeout seconds
     * @return the task's id, for stopDownload
     */
    public long download(final String resource, final String filePath, final int timeout, final HAvailableFCSDownloadType type,
                         final int width, final int height, final FCSDownloadCallback callback) {
        // The id is taken before the task is queued, so the caller can stop a task that has not
        // started yet.
        final long taskId = taskIds.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runDownload(taskId, resource, filePath, timeout, type, width, height, callback);
            }
        });
        return taskId;
    }

    /**
     * The task ends with kCancel.
     */
    public void stopDownload(long taskId) {
        stop(taskId);
    }

    /**
     * Answers the address that a download of url with this type and size fetches, and the headers it
     * must send; kError for an empty url.
     */
    public void getResourceInfo(final String url, final int type, final int width, final int height, final FcsGetResourceInfoCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> headers = new HashMap<>();
                // An empty url is answered with kError, a null address and an empty header map,
                // still on a pool thread.
                if (TextUtils.isEmpty(url)) {
                    callback.onGetResourceInfo(HAvailableFCSErrorCode.kError.getValue(), null, headers);
                    return;
                }
                HAvailableFCSDownloadType downloadType = HAvailableFCSDownloadType.kSource;
                // An int that matches no type leaves kSource in place. The loop does not break, so
                // if two types shared a value the last one would win.
                for (HAvailableFCSDownloadType t : HAvailableFCSDownloadType.values()) {
                    if (t.getValue() == type) {
                        downloadType = t;
                    }
                }
                // Uses the same resourceAddress and authorise steps as a download, so the address
                // and headers match what runDownload would send. Under kCustomToken this waits for
                // the token.
                String address = authorise(url, resourceAddress(url, downloadType, width, height), headers);
                // Any non-empty url is answered with kOK, even when no token arrived.
                callback.onGetResourceInfo(HAvailableFCSErrorCode.kOK.getValue(), address, headers);
            }
        });
    }

    /**
     * @param sceneKey  the upload scene; one not in the settings' tags ends the task with kInvalidTag
     * @param timeout   seconds
     * @param extension the file's extension
     * @return the task's id, for stopUpload
     */
    public long upload(final String filePath, final String mimeType, final String sceneKey, final int timeout, final String extension,
                       final boolean forceUpload, final FCSUploadCallback callback) {
        final long taskId = taskIds.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runUpload(taskId, filePath, mimeType, sceneKey, timeout, extension, forceUpload, callback);
            }
        });
        return taskId;
    }

    /**
     * The task ends with kCancel.
     */
    public void stopUpload(long taskId) {
        stop(taskId);
    }

    /**
     * Stops every task under way.
     */
    void release() {
        // Only tasks that have put a Call into calls are reached here. Iterating a
        // ConcurrentHashMap key set does not throw while tasks remove themselves.
        for (Iterator<Long> it = calls.keySet().iterator(); it.hasNext(); ) {
            stop(it.next());
        }
        // shutdown lets tasks already queued run on. Any later download, upload or getResourceInfo
        // call is rejected by the executor.
        executor.shutdown();
    }

    private void stop(long taskId) {
        // The id is marked before calls is read, while a task puts its Call before checking
        // stopped. In any interleaving at least one side cancels the Call.
        stopped.add(taskId);
        Call call = calls.get(taskId);
        if (call != null) {
            call.cancel();
        }
    }

    private static OkHttpClient buildClient(HighAvailableFCSSettings settings) throws Exception {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A proxy is set only when both host and port are given.
        if (settings.proxyHost != null && settings.proxyPort != null) {
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(settings.proxyHost, settings.proxyPort)));
        }
        // A caFile path that is not an existing file falls back to the platform's default trust
        // without an error.
        if (settings.caFile != null && new File(settings.caFile).isFile()) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) makes an empty key store, so only the certificates from the file
            // are trusted, not the system CAs.
            keyStore.load(null, null);
            try (InputStream in = new FileInputStream(settings.caFile)) {
                int i = 0;
                for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    // Each certificate gets its own alias, ca0, ca1 and so on, so none overwrites
                    // another.
                    keyStore.setCertificateEntry("ca" + i++, certificate);
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            TrustManager[] managers = factory.getTrustManagers();
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, managers, null);
            // OkHttp needs the X509TrustManager that goes with the socket factory; the first
            // manager of the default factory is used.
            builder.sslSocketFactory(context.getSocketFactory(), (X509TrustManager) managers[0]);
        }
        return builder.build();
    }

    private OkHttpClient client(int timeout) {
        // newBuilder shares the base client's connection pool and proxy settings. callTimeout
        // covers the whole call, including reading the body, and 0 means no limit.
        return client.newBuilder().callTimeout(timeout, TimeUnit.SECONDS).build();
    }

    private boolean offline() {
        return communicator.getConnectionType() == HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_NONE;
    }

    /**
     * The address fetched for a resource: the settings' scheme for one without a scheme; a thumbnail or
     * a video cover is asked of the storage with the query of its size and format.
     */
    private String resourceAddress(String resource, HAvailableFCSDownloadType type, int width, int height) {
        String address = resource;
        // Only kHTTP gives http; kHTTPS and a null scheme both give https.
        String scheme = settings.scheme == Scheme.kHTTP ? "http" : "https";
        if (address.startsWith("//")) {
            address = scheme + ":" + address;
        } else if (!address.contains("://")) {
            address = scheme + "://" + address;
        }
        if (type == HAvailableFCSDownloadType.kThumbnail) {
            address = NosUrlBuilder.buildThumbUrl(address, NosUrlType.Internal, width, height);
        } else if (type == HAvailableFCSDownloadType.kVideoCover) {
            address = NosUrlBuilder.buildVideoCoverUrl(address, width, height);
        } else {
            // A source download is returned without the thumbnail format.
            return address;
        }
        // Only thumbnails and video covers carry the format, appended as a type parameter; with a
        // thumbnailFormat of "webp" the address ends in "&type=webp".
        return TextUtils.isEmpty(settings.thumbnailFormat) ? address : address + "&type=" + settings.thumbnailFormat;
    }

    /**
     * Adds what the download auth type asks: the Referer and User-Agent for kRefer, the SDK's token as
     * the query parameter token for kCustomToken (none when the SDK has none).
     */
    private String authorise(String resource, String address, Map<String, String> headers) {
        // The settings' User-Agent goes in first so that a kRefer User-Agent, when given, replaces
        // it.
        if (!TextUtils.isEmpty(settings.userAgent)) {
            headers.put("User-Agent", settings.userAgent);
        }
        if (authType == HAvailableDownloadAuthType.kRefer) {
            if (referer != null) {
                headers.put("Referer", referer);
            }
            if (authUserAgent != null) {
                headers.put("User-Agent", authUserAgent);
            }
        } else if (authType == HAvailableDownloadAuthType.kCustomToken) {
            // The one-element array and the latch carry the token out of the callback, which may
            // run on another thread.
            final String[] token = new String[1];
            final CountDownLatch latch = new CountDownLatch(1);
            callback.getCustomAuthToken(resource, new FCSCustomAuthTokenCallback() {
                @Override
                public void onToken(String value) {
                    token[0] = value;
                    latch.countDown();
                }
            });
            try {
                // The await result is ignored: if no answer comes within ten seconds, token[0]
                // stays null and no token is added.
                latch.await(SDK_ANSWER_TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (!TextUtils.isEmpty(token[0])) {
                // Picks "&" when the address already has a query, so "/a?x=1" becomes
                // "/a?x=1&token=T" and "/a" becomes "/a?token=T".
                address += (address.contains("?") ? "&" : "?") + "token=" + token[0];
            }
        }
        return address;
    }

    private void runDownload(long taskId, String resource, String filePath, int timeout, HAvailableFCSDownloadType type,
                             int width, int height, FCSDownloadCallback callback) {
        // These are the response's headers, and they are reported even when the download fails.
        HashMap<String, String> headers = new HashMap<>();
        HAvailableFCSErrorCode code = HAvailableFCSErrorCode.kError;
        int httpCode = 0;
        // The partial file is named by task id, so concurrent downloads in cachePath do not
        // collide. After a successful rename, the delete in finally finds nothing.
        File part = new File(settings.cachePath, "download_" + taskId);
        try {
            // This early return leaves kError with httpCode 0, and finally still reports it.
            if (offline() || TextUtils.isEmpty(resource)) {
                return;
            }
            Request.Builder request = new Request.Builder();
            // The request headers are kept apart from headers, which collects the response's.
            HashMap<String, String> sent = new HashMap<>();
            request.url(authorise(resource, resourceAddress(resource, type, width, height), sent));
            for (Map.Entry<String, String> header : sent.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            Call call = client(timeout).newCall(request.build());
            calls.put(taskId, call);
            // Covers a stop that ran before the Call was in calls; see stop.
            if (stopped.contains(taskId)) {
                call.cancel();
            }
            try (Response response = call.execute()) {
                httpCode = response.code();
                for (String name : response.headers().names()) {
                    // For a header that repeats, response.header keeps only the last value.
                    headers.put(name, response.header(name));
                }
                ResponseBody body = response.body();
                // A non-2xx answer or a missing body reports kError with the server's status.
                if (!response.isSuccessful() || body == null) {
                    return;
                }
                // contentLength is -1 when the server gives no length; it is passed to the
                // progress calls as is.
                long total = body.contentLength();
                long start = System.currentTimeMillis();
                part.getParentFile().mkdirs();
                // copy closes both the body stream and the FileOutputStream.
                long done = copy(body.byteStream(), new FileOutputStream(part), total, callback, null);
                // Bytes per millisecond scaled to per second: 1,000,000 bytes in 500 ms gives
                // 2,000,000. Math.max keeps the divisor at least 1.
                callback.onDownloadSpeed(done * 1000 / Math.max(1, System.currentTimeMillis() - start));
            }
            File target = new File(filePath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            // A failed rename, for example one across file systems, reports kErrorMoveFile.
            code = part.renameTo(target) ? HAvailableFCSErrorCode.kOK : HAvailableFCSErrorCode.kErrorMoveFile;
        } catch (Throwable e) {
            Log.w(TAG, "download " + taskId + " failed: " + e);
        } finally {
            part.delete();
            calls.remove(taskId);
            // A stop replaces any outcome, kOK included, as long as it landed before this check.
            if (stopped.remove(taskId)) {
                code = HAvailableFCSErrorCode.kCancel;
            }
            // Each task reports exactly once, on its pool thread.
            callback.onDownloadResult(code, httpCode, filePath, headers);
        }
    }

    private void runUpload(long taskId, String filePath, String mimeType, String sceneKey, int timeout, String extension,
                           boolean forceUpload, FCSUploadCallback callback) {
        HAvailableFCSErrorCode code = HAvailableFCSErrorCode.kError;
        int httpCode = 0;
        String url = "";
        try {
            // The scene is checked first, so an unknown scene reports kInvalidTag even when
            // offline or when the file is missing.
            HighAvailableUploadTag tag = findUploadTag(sceneKey);
            if (tag == null) {
                code = HAvailableFCSErrorCode.kInvalidTag;
                return;
            }
            File file = new File(filePath);
            // An offline device or a path that is not a file reports kError with httpCode 0.
            if (offline() || !file.isFile()) {
                return;
            }
            JSONObject ask = new JSONObject();
            ask.put("scene", sceneKey);
            ask.put("expire", tag.expire);
            ask.put("name", file.getName());
            ask.put("size", file.length());
            ask.put("mime_type", mimeType);
            ask.put("ext", extension);
            ask.put("force", forceUpload);
            ask.put("app_key", appKey);
            ask.put("device_info", settings.deviceInfo);
            // Arrays carry the answer out of the anonymous callback, which may run on another
            // thread.
            final int[] policyCode = new int[1];
            final byte[][] policyBody = new byte[1][];
            final CountDownLatch latch = new CountDownLatch(1);
            // The task id goes out as the sn, so the answer can be matched to this upload.
            this.callback.fcsChannelRequest(HAvailableFCSChannelFunID.kFCS_POLICY, 0, taskId, ask.toString().getBytes(StandardCharsets.UTF_8),
                    new FCSChannelResponseCallback() {
                        @Override
                        public void fcsChannelResponse(int funId, int code, long sn, byte[] body) {
                            policyCode[0] = code;
                            policyBody[0] = body;
                            latch.countDown();
                        }
                    });
            // A timeout, a non-200 code or a null body ends the task with kError. The policy's
            // code becomes httpCode, which stays 0 when no answer came in time.
            if (!latch.await(SDK_ANSWER_TIMEOUT, TimeUnit.SECONDS) || policyCode[0] != 200 || policyBody[0] == null) {
                httpCode = policyCode[0];
                return;
            }
            // Malformed JSON or a missing upload_url throws JSONException, which the outer catch
            // turns into kError.
            JSONObject policy = new JSONObject(new String(policyBody[0], StandardCharsets.UTF_8));
            Request.Builder request = new Request.Builder()
                    .url(policy.getString("upload_url"))
                    .put(fileBody(file, mimeType, callback));
            JSONObject policyHeaders = policy.optJSONObject("headers");
            if (policyHeaders != null) {
                for (Iterator<String> it = policyHeaders.keys(); it.hasNext(); ) {
                    String name = it.next();
                    // header() replaces any earlier value of the same name.
                    request.header(name, policyHeaders.getString(name));
                }
            }
            Call call = client(timeout).newCall(request.build());
            calls.put(taskId, call);
            if (stopped.contains(taskId)) {
                call.cancel();
            }
            // Timing starts just before execute, so the speed covers both sending the file and
            // waiting for the server's reply.
            long start = System.currentTimeMillis();
            try (Response response = call.execute()) {
                httpCode = response.code();
                if (response.isSuccessful()) {
                    callback.onUploadSpeed(file.length() * 1000 / Math.max(1, System.currentTimeMillis() - start));
                    // The reported address comes from the policy, not from the PUT response.
                    url = policy.getString("url");
                    code = HAvailableFCSErrorCode.kOK;
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "upload " + taskId + " failed: " + e);
        } finally {
            calls.remove(taskId);
            if (stopped.remove(taskId)) {
                code = HAvailableFCSErrorCode.kCancel;
            }
            callback.onUploadResult(code, httpCode, url);
        }
    }

    private HighAvailableUploadTag findUploadTag(String sceneKey) {
        if (settings.uploadTags != null) {
            for (HighAvailableUploadTag tag : settings.uploadTags) {
                // The match is exact and case-sensitive, and the first matching tag wins.
                if (tag.tag != null && tag.tag.equals(sceneKey)) {
                    return tag;
                }
            }
        }
        return null;
    }

    private RequestBody fileBody(final File file, final String mimeType, final FCSUploadCallback callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                // An empty or unparseable MIME type gives null, so no Content-Type is sent.
                return TextUtils.isEmpty(mimeType) ? null : MediaType.parse(mimeType);
            }

            @Override
            public long contentLength() {
                // Giving the file's length lets OkHttp send a Content-Length instead of chunking.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // copy closes the file stream but leaves the sink's stream open, because it is not
                // a FileOutputStream and OkHttp owns it.
                copy(new FileInputStream(file), sink.outputStream(), file.length(), null, callback);
            }
        };
    }

    /**
     * Copies in to out (closing in, and out when it is a file), telling the progress to whichever
     * callback is given.
     */
    private static long copy(InputStream in, OutputStream out, long total, FCSDownloadCallback download, FCSUploadCallback upload)
            throws IOException {
        long done = 0;
        long told = 0;
        if (download != null) {
            // Downloads get an initial 0-of-total report; uploads do not.
            download.onDownloadProgress(0, total);
        }
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // With a 64 KiB step and an 8 KiB buffer, a 100,000-byte file reports at 65,536
                // and 100,000. When total is -1, done never equals it, so bytes after the last
                // full step are not reported.
                if (done - told >= PROGRESS_STEP || done == total) {
                    told = done;
                    if (download != null) {
                        download.onDownloadProgress(done, total);
                    } else {
                        // Callers pass exactly one of the two callbacks; with download null,
                        // upload is used.
                        upload.onUploadProgress(done, total);
                    }
                }
            }
            out.flush();
        } finally {
            // Only file streams are closed here; any other output stream is left to its owner.
            if (out instanceof FileOutputStream) {
                out.close();
            }
        }
        return done;
    }
}
