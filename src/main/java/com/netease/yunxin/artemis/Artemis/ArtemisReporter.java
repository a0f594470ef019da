package com.netease.yunxin.artemis.Artemis;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts the tasks' results to their report address.
 */
public class ArtemisReporter {

  private static final String TAG = "ArtemisReporter";

  private static final ArtemisReporter instance = new ArtemisReporter();

  /**
   * The one client is shared so OkHttp can reuse its connection pool. A post can block the caller
   * for the connect, write and read timeouts, 10 s each.
   */
  private final OkHttpClient client = new OkHttpClient.Builder()
      .connectTimeout(10, TimeUnit.SECONDS)
      .readTimeout(10, TimeUnit.SECONDS)
      .writeTimeout(10, TimeUnit.SECONDS)
      .build();

  public static ArtemisReporter getInstance() {
    return instance;
  }

  /**
   * Posts one JSON object: the task's ids, its code, result (left out when null) and task_info, the
   * probe's fields. The post is made on the calling thread. Without a report address the result is
   * only logged.
   */
  public void report(ArtemisTaskBase task, String result, String taskInfo, String reportAddr) {
    // If a put throws, for example on taskInfo that is not JSON, the fields put before it are
    // still logged and posted. report_time is then left out.
    JSONObject body = new JSONObject();
    try {
      body.put("task_id", task.mTaskId);
      body.put("task_type", task.mTaskType);
      body.put("task_class", task.mTaskClass);
      body.put("job_id", task.mJobId);
      body.put("user_id", task.mUserId);
      body.put("request_id", task.mRequestId);
      body.put("priority", task.mPriority);
      body.put("period_end", task.mPeriodEnd);
      body.put("code", task.mCode);
      // On Android's org.json, a null value removes the key, which is why a null result is left
      // out.
      body.put("result", result);
      body.put("task_info", new JSONObject(taskInfo));
      body.put("report_time", System.currentTimeMillis());
    } catch (Throwable e) {
      Log.e(TAG, "build report failed: " + taskInfo, e);
    }
    Log.i(TAG, "report " + body);
    if (TextUtils.isEmpty(reportAddr)) {
      return;
    }
    Request request = new Request.Builder()
        .url(reportAddr)
        .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")))
        .build();
    // A reply of any status only ends up in the log. There is no retry, and the response is closed
    // here.
    try (Response response = client.newCall(request).execute()) {
      Log.i(TAG, "report " + task.mTaskId + " answered " + response.code());
    } catch (Throwable e) {
      Log.w(TAG, "report " + task.mTaskId + " to " + reportAddr + " failed: " + e);
    }
  }
}
