package com.netease.yunxin.artemis.util;

/**
 * Constants shared by the Artemis probes.
 */
public class ArtemisConstants {

  /**
   * Start of a failed probe's data, as the native probes write it; the text after it is the reason.
   */
  public static final String ERROR_PREFIX = "error:";

  /**
   * Code of a probe whose native side answered nothing readable.
   */
  public static final int CODE_NO_RESULT = -100;

  /**
   * Code of a task that threw while it ran.
   */
  public static final int CODE_EXCEPTION = -101;
}
