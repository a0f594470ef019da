/*
 * Walks a throwable's cause chain and returns true as soon as any link is a socket timeout or a
 * concurrent timeout.
 */
package com.netease.nimlib.v2.login.util;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

/**
 * 判断连接失败的原因是否为超时：原因或其任一层 cause 是连接、读写超时
 */
public class TimeoutChecker {

    public static boolean isTimeout(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                return true;
            }
            // Stops the walk if a throwable reports itself as its own cause, which would otherwise
            // loop forever.
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
