/*
 * Holds at most one WebSocket to a log receiver. start replaces any existing socket, stop closes
 * it, and sendLog forwards a line only while a socket is set.
 */
package com.netease.nimlib.log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 把日志行实时发到一个 WebSocket（调试时查看日志用）：{@link #start(String)} 之后写入文件的每一行同时发出
 */
public class LogWs {

    private static volatile WebSocket webSocket;

    /**
     * 连接日志接收端
     *
     * @param url 例如 "ws://127.0.0.1:8080/log"
     */
    public static synchronized void start(String url) {
        // Closing first keeps a single open socket per process.
        stop();
        // The listener overrides nothing, so connection failures and incoming messages are
        // ignored.
        webSocket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
        });
    }

    public static synchronized void stop() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    /**
     * 已连接时发出一行日志
     */
    public static void sendLog(String line) {
        // Reading the volatile field once means a concurrent stop between the null check and send
        // cannot null the reference being used.
        WebSocket ws = webSocket;
        if (ws != null) {
            ws.send(line);
        }
    }
}
