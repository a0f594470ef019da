/*
 * Checks whether a websocket endpoint built from hostname and port can be reached through OkHttp,
 * and reports the outcome. taskRun blocks its thread on two latches. The inner latch is handed to
 * the listener, and the outer one is released by the callback, which writes mCode and rawData.
 * aggregateResult then reads those fields together with url and startMill, so it must run after
 * taskRun. If hostname or port is missing, no probe is made, and the report uses the defaults
 * below.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Artemis.ArtemisTaskBase;
import com.netease.yunxin.artemis.Artemis.ArtemisReporter;
import com.netease.yunxin.artemis.Network.websocket.ProbeConfig;
import com.netease.yunxin.artemis.Network.websocket.WebsocketProbe;
import com.netease.yunxin.artemis.Network.websocket.WebsocketProbeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class YXArtemisWebsocket extends ArtemisTaskBase {

  private String hostname;
  private String port;
  private long startMill;
  /**
   * These placeholders appear in the report when no probe ran or the callback never set them.
   */
  private String rawData = "nullRawData";
  private String url = "nullUrl";

  public YXArtemisWebsocket(String taskid, String taskType, String taskClass, int jobId, JSONObject param, String userId,
      String requestId, int priority, String reportAddr, Context context, String periodEnd, YXArtemisRunTaskCallback cb) {
    super(taskid, taskType, taskClass, jobId, param, userId, requestId, priority, reportAddr, periodEnd, cb);
    try {
      hostname = param.getString("hostname");
      port = param.getString("port");
    } catch (Throwable e) {
    }
  }

  @Override
  public void finishTask() {

  }

  @Override
  public void aggregateResult() {

    int mCode = this.mCode;
    long endMill = System.currentTimeMillis();

    String result = "";
    String message = "";

    // A non-zero code yields "task_failed" with rawData as the message; a zero code yields
    // "connect success!" with an empty message.
    if (this.mCode != 0) {
      message = rawData;
      result = "task_failed";
    } else {
      message = "";
      result = "connect success!";
    }

    JSONObject taskInfo = new JSONObject();

    try {
      taskInfo.put("code", this.mCode);
      taskInfo.put("hostname", hostname == null ? "" : hostname);
      taskInfo.put("port", port == null ? "" : port);
      taskInfo.put("url", url == null ? "" : url);
      // The time runs from the start of taskRun to this call, so it includes any delay before
      // aggregation. For example, start 1000 and end 1750 give 750.
      taskInfo.put("cost_time", endMill - startMill);
      taskInfo.put("message", message);
    } catch (Throwable e) {
    }

    ArtemisReporter.getInstance().report(this, result, taskInfo.toString(), mReportAddr);
  }

  @Override
  public void taskRun() {

    startMill = System.currentTimeMillis();

    // hostname, port非空才进行后续探测
    if (hostname != null && port != null) {
      {
        final CountDownLatch latch = new CountDownLatch(1);

        final ProbeConfig probeConfig = new ProbeConfig(hostname, port);
        url = probeConfig.getUrl();
        // A completed probe forces code 0, while a failure keeps the code it was given. The reason
        // is stored either way, and the countDown releases the outer wait in taskRun.
        final WebsocketProbe.ProbeCallback callback = new WebsocketProbe.ProbeCallback() {
          @Override
          public void onResult(int code, boolean completed, String reason) {
            if (completed) {
              YXArtemisWebsocket.this.mCode = 0;
            } else {
              YXArtemisWebsocket.this.mCode = code;
            }
            YXArtemisWebsocket.this.rawData = reason;
            latch.countDown();
          }
        };
        // A timestamped trace that is shared with the listener and passed along with every failure
        // notice.
        List<String> messages = new ArrayList<>();
        WebsocketProbe probe = new WebsocketProbe();
        try {
          {
            final CountDownLatch latch2 = new CountDownLatch(1);
            probe.client = new OkHttpClient.Builder()
                .connectTimeout(probeConfig.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(probeConfig.readTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(probeConfig.writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .callTimeout(probeConfig.callTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();
            Request request = new Request.Builder()
                .url(probeConfig.getUrl())
                .build();
            messages.add(String.format("newWebSocket %s", new Date().getTime()));
            probe.webSocket = probe.client
                .newWebSocket(request, new WebsocketProbeListener(probe, callback, messages, latch2, probeConfig));
            try {
              // If the listener has not released latch2 within totalTimeoutMillis, the probe is
              // failed with -110 and the socket is closed. An interruption gives -111 instead.
              if (!latch2.await(probeConfig.totalTimeoutMillis, TimeUnit.MILLISECONDS)) {
                callback.notifyResult(-110, false,
                    String.format("latch.await timeout: %s", probeConfig), messages);
                probe.close();
              }
            } catch (InterruptedException e) {
              callback.notifyResult(-111, false,
                  String.format("latch.await interrupted: %s %s", probeConfig, e), messages);
              probe.close();
            }
          }
        } catch (Throwable e) {
          // Any throw while building the client, the request or the socket is reported as -112.
          callback.notifyResult(-112, false,
              String.format("probe throw exception: %s %s", probeConfig, e), messages);
          probe.close();
        }
        // wait for the probe callback with some extra margin over the total timeout
        try {
          // For example, a totalTimeoutMillis of 5000 waits up to 15000 ms. If the callback never
          // fires in that time, mCode and rawData are set directly to -10.
          if (!latch.await(probeConfig.totalTimeoutMillis + 10000L, TimeUnit.MILLISECONDS)) {
            mCode = -10;
            rawData = "latch.await timeout";
          }
        } catch (Throwable e) {
          // An interruption or any other throw during the final wait sets -11.
          mCode = -11;
          rawData = "latch.await Throwable";
        }
      }
    }
  }
}
