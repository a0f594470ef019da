/*
 * Formats timestamps and joins time, tag, message and an optional stack trace into one log line.
 */
package com.netease.nimlib.log.writer;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志行格式
 */
class LogFormatter {

    /**
     * 只在写日志的单线程上使用
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    static String formatTime(long timestamp) {
        // Uses the default time zone captured when the formatter was created.
        return TIME_FORMAT.format(new Date(timestamp));
    }

    /**
     * 一行日志：时间、标签、正文，有异常时另起一行接上异常栈，例如 "2024-01-01 10:00:00.000 core: [12][F|W]/msg"
     */
    static String formatLogLine(String tag, String time, String msg, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append(time).append(' ').append(tag).append(": ").append(msg);
        if (throwable != null) {
            // The stack trace follows on its own line, so one entry can span several lines of the
            // file.
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        return sb.toString();
    }
}
