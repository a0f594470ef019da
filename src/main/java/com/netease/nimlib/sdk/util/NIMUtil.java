/*
 * Static helpers for the current process name and a main-thread check.
 */
package com.netease.nimlib.sdk.util;

import android.content.Context;
import android.os.Looper;

import com.netease.nimlib.NimProcess;

/**
 * SDK 对外的进程与线程工具
 */
public class NIMUtil {

    /**
     * 当前进程名
     */
    public static String getProcessName(Context context) {
        return NimProcess.getProcessName(context);
    }

    /**
     * 当前线程是否是主线程
     */
    public static boolean isMainThread() {
        // Compares loopers; on a thread without a Looper, myLooper returns null, so the result is
        // false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
