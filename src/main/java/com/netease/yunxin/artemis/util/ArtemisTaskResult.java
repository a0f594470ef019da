package com.netease.yunxin.artemis.util;

/**
 * A native probe's answer, split into its code and its data.
 */
public class ArtemisTaskResult {

  /**
   * 0 when the probe ran; otherwise the probe failed and data starts with ERROR_PREFIX.
   */
  public final int code;

  public final String data;

  private ArtemisTaskResult(int code, String data) {
    this.code = code;
    this.data = data;
  }

  /**
   * Native probes answer "code|data". A null answer has no data; an answer without a code is kept
   * whole as the reason of a failure.
   */
  public static ArtemisTaskResult parse(String raw) {
    if (raw == null) {
      return new ArtemisTaskResult(ArtemisConstants.CODE_NO_RESULT, null);
    }
    // Without a '|' this gives -1, so substring(0, -1) throws and the catch keeps the whole
    // answer. "0|ok" gives 0 and "ok"; "abc" gives CODE_NO_RESULT and "error:abc".
    int separator = raw.indexOf('|');
    try {
      return new ArtemisTaskResult(Integer.parseInt(raw.substring(0, separator)), raw.substring(separator + 1));
    } catch (RuntimeException e) {
      return new ArtemisTaskResult(ArtemisConstants.CODE_NO_RESULT, ArtemisConstants.ERROR_PREFIX + raw);
    }
  }
}
