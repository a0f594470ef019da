/*
 * Loads the native library on each start and calls the callback only when loading reports success.
 * On failure it logs and returns, so any work a caller has queued stays pending.
 */
package com.netease.nimlib.highavailable;

import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nimlib.log.Logger;

/**
 * 高可用库的运行环境：启动即加载其 native 库。库加载成功后回调；加载失败不回调，
 * 高可用功能随之不可用，下次 start 再试。
 */
public class HighAvailableEnvironment {

    private static final String TAG = "HighAvailableEnvironment";

    public static void start(HighAvailableVoidCallback callback) {
        if (!HighAvailableObject.loadLibrary()) {
            Logger.e(TAG, "start high available environment failed, library not loaded");
            return;
        }
        // With a null callback, start only loads the library.
        if (callback != null) {
            callback.onCallBack();
        }
    }
}
