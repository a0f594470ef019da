/*
 * Runs a native DNS lookup for a configured hostname and reports what it finds. The constructor
 * reads "hostname" from the task parameters. taskRun initializes the native side with the stored
 * context, calls dig, and parses its output into mCode and mResult. aggregateResult must run after
 * that: it reports an error message, or the raw text plus the fields of the first AAAA record. If
 * mResult is still null, it reports nothing.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Artemis.ArtemisTaskBase;
import com.netease.yunxin.artemis.Artemis.ArtemisReporter;
import com.netease.yunxin.artemis.util.ArtemisConstants;
import com.netease.yunxin.artemis.util.ArtemisTaskResult;

import org.json.JSONObject;

public class YXArtemisDigIpv6 extends ArtemisTaskBase {

  private static native int initialize_native(Context param);

  /**
   * The native return value is ignored, so this always returns true.
   */
  public static boolean initialize(Context context)
  {
    initialize_native(context);
    return true;
  }

  public native String dig(String hostname);

  private String hostname = "";
  private String mResult;
  private Context mContext;

  @Override
  public void finishTask() {
    // do nothing
  }

  @Override
  public void aggregateResult(){
    try {
      if (mResult != null) {
        JSONObject taskInfo = new JSONObject();
        taskInfo.put("hostname", hostname);
        // On the error path, only the prefix is removed and the remaining text becomes the report
        // message; taskInfo carries just the hostname.
        if (mResult.startsWith(ArtemisConstants.ERROR_PREFIX)) {
          mResult = mResult.replace(ArtemisConstants.ERROR_PREFIX, "");
          ArtemisReporter.getInstance().report(YXArtemisDigIpv6.this, mResult, taskInfo.toString(), mReportAddr);
        } else {
          // Newlines are stripped so that records broken across lines split cleanly. For example
          // "name:a,type:A name:b,type:AAAA,ttl:60,rr_data:x" yields a second record whose name,
          // ttl, type and rr_data land in taskInfo.
          mResult = mResult.replace("\n", "");
          // split into records, each starting with "name:"
          String[] params = mResult.split("(?=name:)");
          recordLoop:
          for (String param : params) {
            String[] dig_params = param.split(",");
            for (String n : dig_params) {
              if (n != null) {
                if (n.equals("type:AAAA")) {
                  // only the first AAAA record is reported
                  for (String dig_n : dig_params) {
                    if (dig_n != null && dig_n.length() != 0) {
                      if (dig_n.startsWith("name:")) {
                        taskInfo.put("name", dig_n.replace("name:", ""));
                      } else if (dig_n.startsWith("ttl:")) {
                        String ttl = dig_n.replace("ttl:", "");
                        // An empty ttl becomes 0. A non-numeric ttl throws, and the outer catch
                        // swallows it, so nothing is reported.
                        if (ttl.length() <= 0) {
                          ttl = "0";
                        }
                        taskInfo.put("ttl", Integer.parseInt(ttl));
                      } else if (dig_n.startsWith("type:")) {
                        taskInfo.put("type", dig_n.replace("type:", ""));
                      } else if (dig_n.startsWith("rr_data:")) {
                        taskInfo.put("rr_data", dig_n.replace("rr_data:", ""));
                      }
                    }
                  }
                  break recordLoop;
                }
              }
            }
          }
          // The whole newline-stripped dig text is sent as the message. If no AAAA record matched,
          // taskInfo holds only the hostname.
          ArtemisReporter.getInstance().report(YXArtemisDigIpv6.this, mResult, taskInfo.toString(), mReportAddr);
        }
      }
    } catch (Throwable e) {
    }
  }

  @Override
  public void taskRun() {
    initialize(mContext);
    ArtemisTaskResult result = ArtemisTaskResult.parse(dig(hostname));
    mCode = result.code;
    mResult = result.data;
  }

  public YXArtemisDigIpv6(String taskid, String taskType, String taskClass, int jobId, JSONObject param, String userId, String requestId, int priority, String reportAddr, Context context, String periodEnd, YXArtemisRunTaskCallback cb) {
    super(taskid, taskType, taskClass, jobId, param, userId, requestId, priority, reportAddr, periodEnd, cb);
    this.mContext = context;
    try {
      // A missing "hostname" throws here and leaves hostname as "", so dig is called with an empty
      // name.
      this.hostname = param.getString("hostname");
    } catch (Throwable e) {
    }
  }

}
