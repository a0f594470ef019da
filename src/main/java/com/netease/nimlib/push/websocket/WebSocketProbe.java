/*
 * Opens a secure WebSocket to a weblink address, sends one push-protocol client request as a
 * binary frame, and turns the first event that follows into a single result code for a
 * ProbeCallback. probe builds a fresh OkHttp client with timeouts from the AB test config. It then
 * blocks the calling thread on a latch until a listener callback counts it down or the probe
 * timeout passes. Every listener path and the timeout call deliverResult, which lets only the
 * first call through, so later events such as onClosed after onMessage are dropped. A timestamped
 * log list is shared by all paths and joined into the reported message.
 */
package com.netease.nimlib.push.websocket;

import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.protocol.request.PushClientRequest;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketProbe {
    /**
     * Set on each probe call and cleared by closeWebSocket, so a second close does nothing.
     */
    private WebSocket webSocket;
    private OkHttpClient httpClient;

    public void probe(WebLinkAddress address, ProbeCallback callback) {
        // Collects timestamped steps; the callback receives these lines joined with newlines,
        // ending with the notifyResult line.
        List<String> log = new ArrayList<>();
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            this.httpClient = new OkHttpClient.Builder()
                    .connectTimeout(ABTestConfig.getWebSocketConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(ABTestConfig.getWebSocketReadTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(ABTestConfig.getWebSocketWriteTimeout(), TimeUnit.MILLISECONDS)
                    .callTimeout(ABTestConfig.getWebSocketCallTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder().url(String.format("wss://%s:%s/websocket", address.host, address.port)).build();
            log.add(String.format("newWebSocket %s %s", ClockUtil.getCurrentTime(true), Clock.now()));
            this.webSocket = httpClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    Logger.d("WebSocketClient", String.format("onOpen: %s %s", webSocket, response));
                    log.add(String.format("onOpen %s %s %s", response, ClockUtil.getCurrentTime(true), Clock.now()));
                    // The frame holds the request header written first, then the buffer of the
                    // request's pack, in one binary message.
                    PushClientRequest pushClientRequest = new PushClientRequest(address);
                    pushClientRequest.setBody(new PacketWriter());
                    PacketWriter packetWriter = new PacketWriter();
                    packetWriter.putHeader(pushClientRequest.getHeader());
                    packetWriter.putBuffer(pushClientRequest.getPack().getBuffer());
                    boolean sent = webSocket.send(ByteString.of(packetWriter.getBuffer()));
                    // A false return is reported as -2; on true, nothing is delivered here and the
                    // latch keeps waiting for a reply or a close.
                    if (!sent) {
                        String msg = String.format("webSocket.send false: %s", address);
                        Logger.e("WebSocketClient", msg);
                        callback.deliverResult(-2, false, msg, log);
                        latch.countDown();
                        closeWebSocket();
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    Logger.d("WebSocketClient", String.format("onMessage(text): %s %s", webSocket, text));
                    String msg = String.format("onMessage text: %s", text);
                    // Any text reply counts as success with code 200, whatever its content.
                    callback.deliverResult(200, true, msg, log);
                    latch.countDown();
                    closeWebSocket();
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    Logger.d("WebSocketClient", String.format("onMessage bytes: %s %s %s", webSocket, address, bytes));
                    if (bytes == null) {
                        String msg = String.format("onMessage bytes is null: %s", address);
                        Logger.e("WebSocketClient", msg);
                        callback.deliverResult(-3, false, msg, log);
                    } else {
                        try {
                            // A binary reply is parsed as a packet header; a parse exception is
                            // reported as -3, the same code as a null frame.
                            final BaseResponse.RawResponse rawResponse = unpackResponse(bytes.toByteArray());
                            String msg = String.format("onMessage(bytes): %s %s", address, rawResponse);
                            Logger.d("WebSocketClient", msg);
                            // When a header was read, its result code becomes the result code.
                            // 200 is used only when the header is null.
                            final int resultCode = rawResponse.header != null ? rawResponse.header.getResCode() : 200;
                            callback.deliverResult(resultCode, true, msg, log);
                        } catch (Throwable e) {
                            String error = String.format("onMessage(bytes:%s): %s %s", bytes.size(), address, e);
                            Logger.e("WebSocketClient", error, e);
                            callback.deliverResult(-3, false, error, log);
                        }
                    }
                    // The latch is released and the socket closed on every binary path, success or
                    // not.
                    latch.countDown();
                    closeWebSocket();
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    Logger.d("WebSocketClient", String.format("onClosing: %s %s %s %s", webSocket, address, code, reason));
                    String msg = String.format("onClosing: %s %s %s", address, code, reason);
                    // The peer's close code, such as 1000, is passed through as the result code
                    // with success false.
                    callback.deliverResult(code, false, msg, log);
                    latch.countDown();
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    Logger.d("WebSocketClient", String.format("onClosed: WebSocket connection closed: %s %s %s %s", webSocket, address, code, reason));
                    String msg = String.format("onClosed: %s %s %s", address, code, reason);
                    callback.deliverResult(code, false, msg, log);
                    latch.countDown();
                    closeWebSocket();
                    // Only this path shuts down the client's dispatcher executor; the other paths
                    // close the socket but keep the client.
                    releaseClient();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    Logger.e("WebSocketClient", String.format("onFailure: %s %s %s %s", webSocket, address, t, response), t);
                    String msg = String.format("onFailure: %s %s %s", address, t, response);
                    // Connection, handshake and I/O errors all arrive here and map to -1.
                    callback.deliverResult(-1, false, msg, log);
                    latch.countDown();
                    closeWebSocket();
                }
            });
            try {
                // wait for the first result, bounded by the probe timeout
                if (!latch.await(ABTestConfig.getWebSocketProbeTimeout(), TimeUnit.MILLISECONDS)) {
                    // A timeout and an interrupt of the waiting thread both map to -4; a listener
                    // event that arrives later is then dropped by deliverResult.
                    String msg = String.format("latch.await timeout: %s", address);
                    Logger.e("WebSocketClient", msg);
                    callback.deliverResult(-4, false, msg, log);
                    closeWebSocket();
                }
            } catch (InterruptedException e) {
                String msg = String.format("latch.await interrupted: %s %s", address, e);
                Logger.e("WebSocketClient", msg, e);
                callback.deliverResult(-4, false, msg, log);
                closeWebSocket();
            }
        } catch (Throwable e) {
            Logger.e("WebSocketClient", "probe exception", e);
        }
    }

    private void closeWebSocket() {
        try {
            if (webSocket != null) {
                // 1000 is the normal-closure code of the WebSocket protocol.
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable e) {
            Logger.e("WebSocketClient", "closeWebSocket exception", e);
        }
    }

    private void releaseClient() {
        try {
            if (httpClient != null) {
                // Shutting down the dispatcher's executor lets its threads end once their running
                // work finishes.
                httpClient.dispatcher().executorService().shutdown();
                httpClient = null;
            }
        } catch (Throwable e) {
            Logger.e("WebSocketClient", "cleanupResources exception", e);
        }
    }

    /**
     * A new PacketHeader is always assigned, so the header is never null here; any exception from
     * reading propagates to onMessage, which reports -3.
     */
    private BaseResponse.RawResponse unpackResponse(byte[] bytes) {
        PacketReader rawReader = new PacketReader(bytes);
        final PacketHeader responseHeader = new PacketHeader();
        rawReader.read(responseHeader);
        Logger.d("WebSocketClient", String.format("unpackResponse: %s", responseHeader));
        final BaseResponse.RawResponse rawResponse = new BaseResponse.RawResponse();
        rawResponse.header = responseHeader;
        rawResponse.body = rawReader;
        return rawResponse;
    }

    public static abstract class ProbeCallback {

        /**
         * Shared between the OkHttp listener thread and the waiting probe thread; compareAndSet
         * lets the first deliverResult win.
         */
        private final AtomicBoolean notified = new AtomicBoolean(false);

        private void deliverResult(int resultCode, boolean success, String message, List<String> log) {
            if (notified.compareAndSet(false, true)) {
                try {
                    // The notifyResult line is appended before joining, so it is the last line of
                    // the message; exceptions from onResult are logged and not rethrown.
                    log.add(String.format("notifyResult %s %s %s", message, ClockUtil.getCurrentTime(true), Clock.currentTime()));
                    this.onResult(resultCode, success, CollectionUtils.join(log, "\n"));
                } catch (Throwable e) {
                    Logger.e("WebSocketClient", "onResult exception", e);
                }
            }
        }

        public abstract void onResult(int resultCode, boolean success, String message);
    }
}
