/*
 * Runs HTTP GET or POST requests off the caller's thread through one shared instance. init must
 * run first; it creates a cached pool of daemon threads once, and request hands each call to that
 * pool. There, execute opens the connection, sends headers and body, reads the whole response as
 * UTF-8 and reports it. The callback runs on the pool thread, not on the thread that called
 * request.
 */
package com.netease.nimlib.net.http.client;

import android.content.Context;

import com.netease.nimlib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单的 HTTP 客户端：请求在后台线程上发出，结果（响应体、状态码或异常）经回调给出
 */
public class NimHttpClient {

    private static final String TAG = "NimHttpClient";

    /**
     * Thirty seconds, applied both to connecting and to each read.
     */
    private static final int TIMEOUT = 30 * 1000;

    private static final NimHttpClient instance = new NimHttpClient();

    public static NimHttpClient getInstance() {
        return instance;
    }

    public interface ResponseCallback {
        /**
         * @param response   响应体，失败时为 null
         * @param statusCode HTTP 状态码，连接失败时为 0
         * @param throwable  连接或读写的异常，没有时为 null
         */
        void onResponse(String response, int statusCode, Throwable throwable);
    }

    private ExecutorService executor;

    /**
     * 首次使用前调用，准备发送请求的线程
     */
    public synchronized void init(Context context) {
        if (executor == null) {
            // A cached pool reuses idle threads and adds new ones on demand, so concurrent
            // requests do not queue behind each other. Daemon threads do not keep the process
            // alive.
            executor = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "NimHttpClient");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    /**
     * @param get 为 true 时发 GET（不带包体），否则以 body 发 POST
     */
    public void request(final String url, final Map<String, String> headers, final String body, final boolean get, final ResponseCallback callback) {
        // The executor is read under the lock and used outside it. Calling request before init
        // throws IllegalStateException on the caller's thread instead of failing later.
        ExecutorService executor;
        synchronized (this) {
            if (this.executor == null) {
                throw new IllegalStateException("NimHttpClient not initialized");
            }
            executor = this.executor;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(url, headers, body, get, callback);
            }
        });
    }

    /**
     * Calls the callback exactly once, after the connection is closed. statusCode stays 0 and
     * response stays null when the failure comes before a response code. A failure while reading
     * the body after, say, a 500 keeps statusCode 500, with error set and response null.
     */
    private void execute(String url, Map<String, String> headers, String body, boolean get, ResponseCallback callback) {
        HttpURLConnection connection = null;
        String response = null;
        int statusCode = 0;
        Throwable error = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(get ? "GET" : "POST");
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A GET never writes a body, and a POST with a null body sends none; setDoOutput is
            // enabled only when there is something to write.
            if (!get && body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            statusCode = connection.getResponseCode();
            // For 4xx and 5xx responses HttpURLConnection throws from getInputStream, so the body
            // is taken from getErrorStream. That stream may be null when the server sent no body,
            // and then response stays null.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (InputStream input = in) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    // The bytes are decoded as UTF-8 once, at the end, so a multi-byte character
                    // split across two reads stays intact.
                    while ((n = input.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    response = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including a malformed URL, is logged and handed to the callback
            // instead of escaping the pool thread.
            Logger.w(TAG, "request failed: " + url + " " + e);
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        callback.onResponse(response, statusCode, error);
    }
}
