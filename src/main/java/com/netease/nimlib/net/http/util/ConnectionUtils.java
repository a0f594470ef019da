/*
 * Static helpers around HttpURLConnection: opening a connection with a method, applying timeouts
 * and headers from a map and from a JSON string, reading a stream into a UTF-8 string, and closing
 * resources without throwing. readString leaves closing to the caller, which closeQuietly covers.
 */
package com.netease.nimlib.net.http.util;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * HttpURLConnection 的创建、配置和读写辅助
 */
public class ConnectionUtils {

    private static final String TAG = "ConnectionUtils";

    /** 打开连接并设置请求方法，http 与 https 链接均可 */
    public static HttpURLConnection openConnection(String url, String method) throws IOException {
        // The cast fails with ClassCastException for a scheme whose connection is not an
        // HttpURLConnection, such as file:.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        return conn;
    }

    public static void setHeaders(HttpURLConnection conn, Map<String, String> headers) {
        // headers must not be null here; configure guards that case before calling.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    /**
     * 设置超时与请求头
     *
     * @param headers    请求头，可为 null
     * @param headerJson JSON 对象形式的附加请求头（键为头名，值为头的值），为空时不设置
     */
    public static void configure(HttpURLConnection conn, int connectTimeout, int readTimeout,
                                 Map<String, String> headers, String headerJson) {
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        if (headers != null) {
            setHeaders(conn, headers);
        }
        // JSON headers are applied after the map, and setRequestProperty replaces an existing
        // value, so a name present in both ends up with the JSON value.
        if (!TextUtils.isEmpty(headerJson)) {
            try {
                JSONObject json = new JSONObject(headerJson);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values into text, e.g. {"X-Retry": 3} sets "3".
                    conn.setRequestProperty(key, json.optString(key));
                }
            } catch (Exception e) {
                // Malformed JSON fails in the JSONObject constructor and is only logged; the map
                // headers stay applied, and no JSON header is set.
                Logger.w(TAG, "invalid header json: " + e);
            }
        }
    }

    /** 以 UTF-8 读出全部内容，流为 null 时返回 null */
    public static String readString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        // Bytes are collected first and decoded once, so a multi-byte character split across
        // 4096-byte reads is not corrupted. The stream is left open.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        return out.toString("UTF-8");
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Close failures, including runtime errors, are swallowed so that cleanup in a finally
            // block cannot mask the original result.
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
