package com.netease.yunxin.artemis.Network.websocket;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Follows one probe's socket: an open socket completes the probe and is closed again; a failure or a
 * close before it opened fails the probe. Every event is added to messages; the latch is released when
 * the socket has opened or is gone.
 */
public class WebsocketProbeListener extends WebSocketListener {

  /**
   * Code of a failure that came without an HTTP response.
   */
  public static final int CODE_FAILURE = -1;

  private final WebsocketProbe probe;
  private final WebsocketProbe.ProbeCallback callback;
  private final List<String> messages;
  private final CountDownLatch latch;
  private final ProbeConfig config;

  public WebsocketProbeListener(WebsocketProbe probe, WebsocketProbe.ProbeCallback callback, List<String> messages,
      CountDownLatch latch, ProbeConfig config) {
    this.probe = probe;
    this.callback = callback;
    this.messages = messages;
    this.latch = latch;
    this.config = config;
  }

  private void step(String format, Object... args) {
    synchronized (messages) {
      messages.add(String.format(format, args) + " " + new Date().getTime());
    }
  }

  @Override
  public void onOpen(WebSocket webSocket, Response response) {
    step("onOpen %s", response.code());
    // The result is reported before closing. The close that follows brings onClosing and onClosed,
    // and their report is then dropped as a later result.
    callback.notifyResult(0, true, "connect success: " + config.getUrl(), messages);
    webSocket.close(1000, "probe finished");
    // The latch is released as soon as the socket opens, without waiting for the close to finish.
    latch.countDown();
  }

  @Override
  public void onClosing(WebSocket webSocket, int code, String reason) {
    step("onClosing %s %s", code, reason);
    // Closing with the peer's code answers its close, so the close can complete and onClosed
    // follows.
    webSocket.close(code, null);
  }

  @Override
  public void onClosed(WebSocket webSocket, int code, String reason) {
    step("onClosed %s %s", code, reason);
    callback.notifyResult(code, false, "closed before open: " + config.getUrl(), messages);
    // The probe is released before the latch, so a waiter woken by the latch finds the client
    // already shut down.
    probe.close();
    latch.countDown();
  }

  @Override
  public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    // response is null when the failure came before any HTTP answer; its code is then
    // CODE_FAILURE.
    step("onFailure %s %s", t, response == null ? null : response.code());
    callback.notifyResult(response == null ? CODE_FAILURE : response.code(), false,
        String.format("failure: %s %s", config.getUrl(), t), messages);
    probe.close();
    latch.countDown();
  }
}
