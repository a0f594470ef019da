/*
 * Process-wide flag behind static accessors. Being volatile, a write becomes visible to reads on
 * other threads.
 */
package com.netease.nimlib.flag;

/**
 * 断线重连是否在进行：重连策略运行时为 true，停止时为 false（见 BaseKeeper）
 */
public class ReconnectFlag {

    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ReconnectFlag.enabled = enabled;
    }
}
