/*
 * Thin wrapper over OkHttp's WebSocket API. open must run before connect, since connect uses the
 * OkHttpClient and listener that open stores. connect opens a wss URL at /websocket, send writes
 * binary frames, and close sends a close frame and forgets the socket.
 */
package com.netease.nimlib.net.websocket;

import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * web套接字客户端封装类
 */

public class WebSocketClient {
    private OkHttpClient okHttpClient;

    private WebSocket webSocket;

    private WebSocketListener listener;

    public boolean open(WebSocketListener listener, long timeout) {
        this.listener = listener;
        // The connect timeout comes from the caller, in milliseconds; read and write timeouts come
        // from ABTestConfig.getSocketTimeout, also in milliseconds.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(ABTestConfig.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(ABTestConfig.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
        return true;
    }

    public void close() {
        closeWebSocket();
    }

    private void closeWebSocket() {
        // Exceptions from closing are logged and swallowed.
        try {
            if (webSocket != null) {
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable throwable) {
            Logger.e("WebSocketClient", "closeWebSocket exception", throwable);
        }
    }

    public void connect(WebLinkAddress address) {
        Logger.d("WebSocketClient", String.format("connect %s", address));
        Request request = new Request.Builder()
                .url(String.format("wss://%s:%s/websocket", address.host, address.port))
                .build();
        // The socket is kept for send and close from this point, before onOpen has fired.
        webSocket = okHttpClient.newWebSocket(request, listener);
    }

    public void send(byte[] bytes) {
        // OkHttp returns false when it will not queue the frame; that is only logged.
        boolean result = webSocket.send(ByteString.of(bytes));
        Logger.d("WebSocketClient", String.format("send %s %s", bytes != null ? bytes.length : 0, result));
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            Logger.d("WebSocketClient", "finalize");
            // Closes any socket still held when the client is garbage collected.
            close();
        } finally {
            super.finalize();
        }
    }
}
