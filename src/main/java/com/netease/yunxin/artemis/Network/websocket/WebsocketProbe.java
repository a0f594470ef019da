package com.netease.yunxin.artemis.Network.websocket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

/**
 * One websocket probe: the client and the socket it opened.
 */
public class WebsocketProbe {

  public OkHttpClient client;
  public WebSocket webSocket;

  /**
   * Drops the socket at once and lets the client's threads and connections go.
   */
  public void close() {
    // Both fields may be null, and close() may run more than once, for example from onClosed and
    // from a timeout.
    if (webSocket != null) {
      webSocket.cancel();
    }
    if (client != null) {
      client.dispatcher().executorService().shutdown();
      client.connectionPool().evictAll();
    }
  }

  /**
   * Receives the probe's result. Only the first result counts: a timeout and a late event of the
   * socket may both report, and the later one is dropped.
   */
  public abstract static class ProbeCallback {

    private final AtomicBoolean notified = new AtomicBoolean(false);

    /**
     * @param completed whether the socket opened
     * @param reason what happened, with the steps of the probe
     */
    public abstract void onResult(int code, boolean completed, String reason);

    public void notifyResult(int code, boolean completed, String reason, List<String> messages) {
      // Exactly one caller gets past compareAndSet, even when a timeout thread and a socket thread
      // report at the same moment.
      if (!notified.compareAndSet(false, true)) {
        return;
      }
      List<String> steps;
      // This locks the same list that the listener's step() locks, so the copy never sees a
      // half-added entry.
      synchronized (messages) {
        steps = new ArrayList<>(messages);
      }
      onResult(code, completed, String.format("%s %s", reason, steps));
    }
  }
}
