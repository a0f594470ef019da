/*
 * Runs a native UDP ping against a host and port a set number of times and reports the result. The
 * constructor reads hostname, count and port. taskRun calls udpPing and parses the output into
 * mCode and mResult. aggregateResult, which depends on taskRun having set mResult, reports either
 * the error text or a JSON object built from the "key:value" statistics.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Artemis.ArtemisTaskBase;
import com.netease.yunxin.artemis.Artemis.ArtemisReporter;
import com.netease.yunxin.artemis.util.ArtemisConstants;
import com.netease.yunxin.artemis.util.ArtemisTaskResult;

import org.json.JSONObject;

public class YXArtemisUdpIpv6 extends ArtemisTaskBase {

  private String mHostname;
  /**
   * Kept as a string. taskRun converts it with parseInt, which throws if the port was absent or is
   * not numeric.
   */
  private String mPort;
  private int mCount;
  private String mResult;

  public native String udpPing(String hostname, int port, int count);

  @Override
  public void finishTask() {
    // do nothing
  }

  @Override
  public void aggregateResult() {
    if (mResult != null) {
      JSONObject taskInfo = new JSONObject();
      try {
        taskInfo.put("hostname", mHostname);
        taskInfo.put("port", mPort);
      } catch (Throwable e) {
      }

      // On an error result, only the prefix is removed, and the remainder is the report message.
      if (mResult.startsWith(ArtemisConstants.ERROR_PREFIX)) {
        mResult = mResult.replace(ArtemisConstants.ERROR_PREFIX, "");
        ArtemisReporter.getInstance().report(YXArtemisUdpIpv6.this, mResult, taskInfo.toString(), mReportAddr);
      } else {
        // Each comma-separated piece is split on ':' into a key and a value. Only the seven listed
        // keys are copied. For example "rtt_avg:12.5" becomes the double 12.5, and a malformed
        // piece is dropped by the inner catch without stopping the loop.
        String[] param = mResult.split(",");
        for (String ping_param : param) {
          String[] udp_param = ping_param.split(":");
          try {
            if (udp_param[0].equals("total_send")) {
              taskInfo.put("total_send", Integer.parseInt(udp_param[1]));
            } else if (udp_param[0].equals("total_recv")) {
              taskInfo.put("total_recv", Integer.parseInt(udp_param[1]));
            } else if (udp_param[0].equals("packet_loss")) {
              taskInfo.put("packet_loss", Double.parseDouble(udp_param[1]));
            } else if (udp_param[0].equals("cost_time")) {
              taskInfo.put("cost_time", Integer.parseInt(udp_param[1]));
            } else if (udp_param[0].equals("rtt_min")) {
              taskInfo.put("rtt_min", Double.parseDouble(udp_param[1]));
            } else if (udp_param[0].equals("rtt_avg")) {
              taskInfo.put("rtt_avg", Double.parseDouble(udp_param[1]));
            } else if (udp_param[0].equals("rtt_max")) {
              taskInfo.put("rtt_max", Double.parseDouble(udp_param[1]));
            }
          } catch (Throwable e) {
          }
        }
        // On success the message is null, so the statistics exist only in taskInfo.
        ArtemisReporter.getInstance().report(YXArtemisUdpIpv6.this, null, taskInfo.toString(), mReportAddr);
      }
    }
  }

  @Override
  public void taskRun() {
    ArtemisTaskResult result = ArtemisTaskResult.parse(udpPing(mHostname, Integer.parseInt(mPort), mCount));
    mCode = result.code;
    mResult = result.data;
  }

  public YXArtemisUdpIpv6(String taskid, String taskType, String taskClass, int jobId, JSONObject param, String userId, String requestId, int priority, String reportAddr, Context context, String periodEnd, YXArtemisRunTaskCallback cb) {
    super(taskid, taskType, taskClass, jobId, param, userId, requestId, priority, reportAddr, periodEnd, cb);
    try {
      // If "hostname" is missing, the exception skips the count and port lines, so mCount stays 0
      // and mPort stays null.
      mHostname = param.getString("hostname");
      // mCount is clamped to 3..10. A missing "count" reads as 0 and so becomes 3.
      mCount = Math.max(Math.min(param.optInt("count"), 10), 3);
      mPort = param.getString("port");
    } catch (Throwable e) {
    }
  }
}
