/*
 * Read-only switches. isEnabled follows the SDK log setting, and the other two both follow
 * Logger's debug mode, so those two always agree.
 */
package com.netease.nimlib.log;

import com.netease.nimlib.SdkConfig;

/**
 * 日志内容开关
 */
public class LogSwitch {

    /**
     * 是否写日志
     */
    public static boolean isEnabled() {
        return SdkConfig.isLogEnabled();
    }

    /**
     * 列表是否整条打印（否则只打印标识）：调试模式下打印
     */
    public static boolean isPrintFullList() {
        return Logger.isDebugMode();
    }

    /**
     * 名称、扩展字段等敏感内容是否原样打印：调试模式下打印
     */
    public static boolean isPrintSensitive() {
        return Logger.isDebugMode();
    }
}
