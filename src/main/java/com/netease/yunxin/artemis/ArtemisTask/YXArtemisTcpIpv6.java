/*
 * Runs a native TCP ping against hostname:port for count attempts and reports the statistics. The
 * constructor reads the parameters, and taskRun calls tcpPing and parses the output into mCode and
 * mResult. aggregateResult then turns the comma-separated "key:value" pairs into a JSON object and
 * reports it. If the native side returned the error prefix, it reports the error text instead.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Artemis.ArtemisTaskBase;
import com.netease.yunxin.artemis.Artemis.ArtemisReporter;
import com.netease.yunxin.artemis.util.ArtemisConstants;
import com.netease.yunxin.artemis.util.ArtemisTaskResult;

import org.json.JSONObject;

public class YXArtemisTcpIpv6 extends ArtemisTaskBase {

  private String hostname;
  /**
   * Kept as text and parsed only in taskRun; a missing port leaves it null, and parseInt then
   * throws out of taskRun.
   */
  private String port;
  private int count;
  private String mResult;

  public native String tcpPing(String hostname, int port, int count);

  @Override
  public void finishTask() {
    // do nothing
  }

  @Override
  public void aggregateResult() {
    if (mResult != null) {
      JSONObject taskInfo = new JSONObject();
      try {
        taskInfo.put("hostname", hostname);
        taskInfo.put("port", port);
      } catch (Throwable e) {
      }

      // Errors are reported with the prefix removed, and taskInfo holds only hostname and port.
      if (mResult.startsWith(ArtemisConstants.ERROR_PREFIX)) {
        mResult = mResult.replace(ArtemisConstants.ERROR_PREFIX, "");
        ArtemisReporter.getInstance().report(YXArtemisTcpIpv6.this, mResult, taskInfo.toString(), mReportAddr);
      } else {
        // For example "total_send:3,total_recv:2,packet_loss:33.3" gives total_send 3, total_recv
        // 2 and packet_loss 33.3. Unknown keys are ignored. A pair with no value or a bad number
        // fails on its own and is skipped by the inner catch.
        String[] param = mResult.split(",");
        for (String ping_param : param) {
          String[] tcp_param = ping_param.split(":");
          try {
            if (tcp_param[0].equals("total_send")) {
              taskInfo.put("total_send", Integer.parseInt(tcp_param[1]));
            } else if (tcp_param[0].equals("total_recv")) {
              taskInfo.put("total_recv", Integer.parseInt(tcp_param[1]));
            } else if (tcp_param[0].equals("packet_loss")) {
              taskInfo.put("packet_loss", Double.parseDouble(tcp_param[1]));
            } else if (tcp_param[0].equals("cost_time")) {
              taskInfo.put("cost_time", Integer.parseInt(tcp_param[1]));
            } else if (tcp_param[0].equals("rtt_min")) {
              taskInfo.put("rtt_min", Double.parseDouble(tcp_param[1]));
            } else if (tcp_param[0].equals("rtt_avg")) {
              taskInfo.put("rtt_avg", Double.parseDouble(tcp_param[1]));
            } else if (tcp_param[0].equals("rtt_max")) {
              taskInfo.put("rtt_max", Double.parseDouble(tcp_param[1]));
            }
          } catch (Throwable e) {
          }
        }
        // A success is reported with a null message, and all numbers travel in taskInfo.
        ArtemisReporter.getInstance().report(YXArtemisTcpIpv6.this, null, taskInfo.toString(), mReportAddr);
      }
    }
  }

  @Override
  public void taskRun() {
    ArtemisTaskResult result = ArtemisTaskResult.parse(tcpPing(hostname, Integer.parseInt(port), count));
    mCode = result.code;
    mResult = result.data;
  }

  public YXArtemisTcpIpv6(String taskid, String taskType, String taskClass, int jobId, JSONObject param, String userId, String requestId, int priority, String reportAddr, Context context, String periodEnd, YXArtemisRunTaskCallback cb) {
    super(taskid, taskType, taskClass, jobId, param, userId, requestId, priority, reportAddr, periodEnd, cb);
    try {
      // Reading hostname first matters: if it is missing, the throw skips the later lines, so
      // count stays 0 and port stays null.
      hostname = param.getString("hostname");
      // count is clamped to 3..10; for example 1 becomes 3 and 50 becomes 10. A missing "count"
      // reads as 0 and so becomes 3.
      count = Math.max(Math.min(param.optInt("count"), 10), 3);
      port = param.getString("port");
    } catch (Throwable e) {
    }
  }
}
