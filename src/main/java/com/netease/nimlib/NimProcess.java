/*
 * Decides whether the current process is the SDK's main, or core, process. The process name is
 * looked up once and cached. Before SDK init, or when no name can be found, the process is treated
 * as main.
 */
package com.netease.nimlib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 进程判断。本应用的 SDK 连接与数据都在主进程里（清单里没有另设进程的服务），所以主进程即核心进程。
 */
public class NimProcess {

    /**
     * Once a name is found it is cached. A null result is not cached, so a later call tries again.
     */
    private static String processName;

    /**
     * 当前进程名，取不到时为 null
     */
    public static synchronized String getProcessName(Context context) {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                // From API 28 on, the framework gives the name directly, without a context.
                processName = Application.getProcessName();
            } else if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
                if (infos != null) {
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        // Matches the entry by this process's pid. If more than one entry matches,
                        // the last one wins.
                        if (info.pid == Process.myPid()) {
                            processName = info.processName;
                        }
                    }
                }
            }
        }
        return processName;
    }

    /**
     * 是否为主进程（进程名与包名相同）；未初始化时视为主进程
     */
    public static boolean isMainProcess() {
        Context context = SdkConfig.getContext();
        if (context == null) {
            // With no context yet, the process counts as main.
            return true;
        }
        String name = getProcessName(context);
        // An unknown name also counts as main. Otherwise the name must equal the package name
        // exactly, so "pkg:push" is not main.
        return name == null || name.equals(context.getPackageName());
    }

    /**
     * 是否为 SDK 核心进程（连接所在的进程）
     */
    public static boolean isCoreProcess() {
        // The core process is always the main process here.
        return isMainProcess();
    }
}
