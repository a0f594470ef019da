package com.netease.yunxin.artemis.Artemis;

/**
 * Told when a task has run, whatever its outcome.
 */
public interface YXArtemisRunTaskCallback {

  /**
   * @param code the task's code: 0 when the probe ran, anything else when it failed
   */
  void onTaskFinished(String taskId, int code);
}
