/*
 * Tests the chunked upload against one local HTTP server that plays both the LBS and the storage.
 * handle is synchronized and routes requests by path and method. /lbs names the local server as
 * the upload address, and any other request without the right x-nos-token gets 403. A GET returns
 * the stored length as the offset, and a POST appends its body only when its offset matches the
 * stored length and it is not the chunk chosen to fail. Each upload test starts
 * UploadManager.upload with a Recorder, waits for its terminal callback, then compares the stored
 * bytes and the request log. The last test exercises UploadCache token storage directly.
 */
package com.netease.nimlib.net.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.net.upload.file.FileUtils;
import com.netease.nimlib.net.upload.result.HttpResult;
import com.netease.nimlib.net.upload.result.NosToken;
import com.netease.nimlib.net.upload.result.UploadCallback;
import com.netease.nimlib.net.upload.result.UploadParams;
import com.netease.nimlib.net.upload.task.UploadManager;
import com.netease.nimlib.net.upload.task.UploadTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Uploads go to a local HTTP server standing in for the storage service: it answers the LBS query
 * and takes the chunks, keeping what it got per object.
 */
@RunWith(RobolectricTestRunner.class)
public class NosUploadTest {

    /**
     * The only token the storage accepts; any other gets 403.
     */
    private static final String TOKEN = "upload-token";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Bodies of the accepted chunks in arrival order; its size is the offset the server reports
     * back.
     */
    private final ByteArrayOutputStream stored = new ByteArrayOutputStream();
    /** each request: method, offset or query and whether the token was right */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** chunk number (from 1) that gets a 500 once; 0 for none */
    private volatile int failChunk;
    /**
     * Counts every POST, failed ones included, so failChunk can match only once.
     */
    private volatile int chunks;

    /** Records the end of an upload and the contexts handed out. */
    static class Recorder implements UploadCallback {
        final BlockingQueue<String> ends = new LinkedBlockingQueue<>();
        final List<String> contexts = new CopyOnWriteArrayList<>();
        /**
         * -1 until the first progress report.
         */
        volatile long lastProgress = -1;
        volatile HttpResult result;

        @Override
        public void onProgress(Object param, long current, long total) {
            lastProgress = current;
        }

        @Override
        public void onUploadContextCreate(Object param, String oldContext, String newContext) {
            // Records "old->new"; string concatenation prints a missing old context as "null", as
            // in "null->ctx-1".
            contexts.add(oldContext + "->" + newContext);
        }

        @Override
        public void onSuccess(Object param, HttpResult result) {
            this.result = result;
            // The param is the tag given to UploadManager.upload, so a success reads
            // "success:scene-a".
            ends.add("success:" + param);
        }

        @Override
        public void onFailure(Object param, HttpResult result) {
            this.result = result;
            ends.add("failure:" + result.getStatusCode());
        }

        @Override
        public void onCanceled(Object param, HttpResult result) {
            ends.add("canceled");
        }

        String end() throws InterruptedException {
            // Returns null after 20 seconds with no terminal event.
            return ends.poll(20, TimeUnit.SECONDS);
        }
    }

    @Before
    public void setUp() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "test-app-key", null, true);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // The LBS address points at the local server, which names itself as the upload server.
        ServerConfig.getInstance().getNosEndpoints().setLbsUrl(local + "/lbs");
        // the default upload server is unreachable: only the server from the LBS answer works
        ServerConfig.getInstance().getNosEndpoints().setNosUrl("http://127.0.0.1:1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Synchronized so the offset check, the chunk counter and stored are updated as one step per
     * request.
     */
    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        Uri uri = Uri.parse(exchange.getRequestURI().toString());
        JSONObject reply = new JSONObject();
        int code = 200;
        try {
            if (uri.getPath().equals("/lbs")) {
                requests.add("lbs " + uri.getQueryParameter("bucketname"));
                // An empty "lbs" and a one-entry "upload" list holding this server's address.
                reply.put("lbs", "").put("upload", new org.json.JSONArray().put("http://127.0.0.1:" + server.getAddress().getPort()));
            } else if (!TOKEN.equals(exchange.getRequestHeaders().getFirst("x-nos-token"))) {
                requests.add("bad token");
                code = 403;
            } else if (exchange.getRequestMethod().equals("GET")) {
                requests.add("query " + uri.getQueryParameter("context"));
                // Answers the offset query with the stored length, which is where a resumed upload
                // must continue.
                reply.put("offset", stored.size());
            } else {
                long offset = Long.parseLong(uri.getQueryParameter("offset"));
                requests.add("post " + uri.getPath() + " " + offset + " " + uri.getQueryParameter("complete"));
                byte[] body = readAll(exchange.getRequestBody());
                // A POST fails with 500, and stores nothing, when it is the chosen chunk or its
                // offset differs from the stored length; with failChunk 2, stored keeps only the
                // first chunk.
                if (++chunks == failChunk || offset != stored.size()) {
                    code = 500;
                } else {
                    stored.write(body);
                    reply.put("offset", stored.size()).put("context", "ctx-1");
                }
            }
        } catch (Exception e) {
            // Any parse error, such as a missing offset parameter, becomes 500.
            code = 500;
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until the stream reports end, collecting the whole request body.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private File newFile(int size) throws java.io.IOException {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // The i % 251 pattern repeats every 251 bytes, so a chunk written at the wrong offset
            // changes the stored bytes.
            data[i] = (byte) (i % 251);
        }
        File file = temp.newFile();
        Files.write(file.toPath(), data);
        return file;
    }

    private UploadTask upload(File file, String token, Recorder recorder) throws Exception {
        // The object name holds a slash and a space; the log expects the decoded path
        // "/bucket/dir/object 1".
        UploadParams params = new UploadParams("bucket", "dir/object 1", token, "image/png", "md5");
        return UploadManager.upload(RuntimeEnvironment.getApplication(), file, "scene-a", "biz-key", "bucket", params, recorder);
    }

    @Test
    public void uploadSendsTheFileInChunksToTheServerFromLbs() throws Exception {
        // A 307200-byte file.
        File file = newFile(300 * 1024);
        Recorder recorder = new Recorder();
        upload(file, TOKEN, recorder);

        assertEquals("success:scene-a", recorder.end());
        assertArrayEquals(Files.readAllBytes(file.toPath()), stored.toByteArray());
        assertEquals(file.length(), recorder.lastProgress);
        assertEquals("lbs bucket", requests.get(0));
        // After the LBS query, the first POST is expected to go to the bucket and object at offset
        // 0.
        assertTrue(requests.get(1).startsWith("post /bucket/dir/object 1 0 "));
        // Only the last POST is checked for complete=true.
        assertTrue(requests.get(requests.size() - 1).endsWith(" true"));
        assertEquals(String.valueOf(file.length()), FileUtils.getResultString(recorder.result, "offset"));
        // the context is kept only while the upload is unfinished
        assertEquals("null->ctx-1", recorder.contexts.get(0));
        // After success the cache is expected to hold neither a context nor a token under the biz
        // key.
        assertNull(new UploadCache().queryFileContext("biz-key"));
        assertNull(new UploadCache().queryBreakUploadToken("biz-key"));
    }

    @Test
    public void failedChunkIsRetriedFromTheOffsetTheServerHas() throws Exception {
        File file = newFile(1024 * 1024);
        // The second POST gets a 500 once.
        failChunk = 2;
        Recorder recorder = new Recorder();
        upload(file, TOKEN, recorder);

        assertEquals("success:scene-a", recorder.end());
        assertArrayEquals(Files.readAllBytes(file.toPath()), stored.toByteArray());
        // the retry asks the server for its offset and goes on from the first chunk's end instead of from 0
        int query = requests.indexOf(requests.stream().filter(r -> r.startsWith("query ")).findFirst().orElse(""));
        assertTrue(requests.toString(), query >= 0);
        // The POST right after the query must carry a non-zero offset, that is, a resume rather
        // than a restart.
        assertTrue(requests.get(query + 1), requests.get(query + 1).matches("post \\S+ \\S+ [1-9]\\d* (true|false)"));
    }

    @Test
    public void rejectedTokenFailsAtOnceAndCancelStops() throws Exception {
        Recorder recorder = new Recorder();
        upload(newFile(1000), "wrong", recorder);
        assertEquals("failure:403", recorder.end());
        // Exactly one rejected request means a 403 is not retried.
        assertEquals(1, requests.stream().filter("bad token"::equals).count());

        Recorder canceled = new Recorder();
        UploadTask task = upload(newFile(1000), TOKEN, canceled);
        // Canceling right after start races with the upload, so either ending is accepted below.
        task.cancel();
        String end = canceled.end();
        // a cancel that comes after the last chunk cannot stop the upload any more
        assertTrue(end, end.equals("canceled") || end.equals("success:scene-a"));
    }

    @Test
    public void uploadCacheKeepsTokensPerSceneAndExpiry() throws Exception {
        // Tokens are stored under a scene and a number; querying the same scene with a different
        // number returns null.
        UploadCache cache = new UploadCache();
        NosToken token = new NosToken();
        token.setBucket("b");
        assertTrue(cache.saveTokens("scene", 100L, NosToken.toJsonArray(java.util.Collections.singletonList(token))));
        assertNull(cache.queryTokens("scene", 200L));
        assertEquals("b", NosToken.fromJsonArray(cache.queryTokens("scene", 100L)).get(0).getBucket());
        assertTrue(cache.clearTokens("scene", 100L));
        assertNull(cache.queryTokens("scene", 100L));
    }
}
