package com.netease.yunxin.artemis.Artemis;

import android.util.Log;

import com.netease.yunxin.artemis.util.ArtemisConstants;

import org.json.JSONObject;

/**
 * One probe task. run() probes (taskRun), reports (aggregateResult), cleans up (finishTask) and then
 * tells the callback. The tasks' native probes live in libyxartemis.
 */
public abstract class ArtemisTaskBase implements Runnable {

  private static final String TAG = "ArtemisTaskBase";

  static {
    try {
      // A failed load is only logged. Later native calls then throw UnsatisfiedLinkError, which
      // run() turns into CODE_EXCEPTION.
      System.loadLibrary("yxartemis");
    } catch (Throwable e) {
      Log.e(TAG, "load yxartemis failed", e);
    }
  }

  /**
   * These are package-private so that ArtemisReporter can read them into the report.
   */
  final String mTaskId;
  final String mTaskType;
  final String mTaskClass;
  final int mJobId;
  final String mUserId;
  final String mRequestId;
  final int mPriority;
  final String mPeriodEnd;
  private final YXArtemisRunTaskCallback mCallback;

  /**
   * Where the task's result is posted.
   */
  protected final String mReportAddr;

  /**
   * 0 while the probe succeeds; the tasks set it from the native answer.
   */
  protected int mCode;

  public ArtemisTaskBase(String taskid, String taskType, String taskClass, int jobId, JSONObject param, String userId,
      String requestId, int priority, String reportAddr, String periodEnd, YXArtemisRunTaskCallback cb) {
    mTaskId = taskid;
    mTaskType = taskType;
    mTaskClass = taskClass;
    mJobId = jobId;
    mUserId = userId;
    mRequestId = requestId;
    mPriority = priority;
    mReportAddr = reportAddr;
    mPeriodEnd = periodEnd;
    mCallback = cb;
  }

  public abstract void taskRun();

  public abstract void aggregateResult();

  public abstract void finishTask();

  /**
   * A task that throws is not reported; the callback gets CODE_EXCEPTION.
   */
  @Override
  public void run() {
    try {
      taskRun();
      // This runs only after taskRun returns normally. If it throws after posting, the callback
      // still gets CODE_EXCEPTION.
      aggregateResult();
    } catch (Throwable e) {
      Log.e(TAG, "task " + mTaskId + " failed", e);
      mCode = ArtemisConstants.CODE_EXCEPTION;
    } finally {
      // finishTask runs after success and after failure alike. If it throws, the callback is
      // skipped.
      finishTask();
      if (mCallback != null) {
        mCallback.onTaskFinished(mTaskId, mCode);
      }
    }
  }
}
