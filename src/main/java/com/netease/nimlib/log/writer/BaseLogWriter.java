/*
 * Queues log entries onto one background thread and writes them through subclass hooks that open,
 * append to and close a file. init must run first: it sets the path, minimum level, filter and
 * size limits and queues open, and until a path exists writeLog and flush do nothing. Each entry
 * may be echoed to logcat, is then filtered, formatted with thread id, foreground state and
 * network type, sent to LogWs, capped in length and appended. A static instance falls back to a
 * writer whose hooks do nothing.
 */
package com.netease.nimlib.log.writer;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.log.LogWs;
import com.netease.nimlib.log.desensitize.LogDesensitizationHelper;
import com.netease.nimlib.log.writer.util.LogPathUtil;
import com.netease.nimlib.network.model.NetworkInfo;
import com.netease.nimlib.network.NetworkInfoManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 写日志基类
 */
public abstract class BaseLogWriter {

    /**
     * 实现类
     */
    private static BaseLogWriter instance;


    /**
     * 缓存大小上限，默认 64M
     */
    int maxCacheSize;
    /**
     * 日志文件大小上限，默认 128M
     */
    int maxFileSize;
    /**
     * 日志文件路径
     */
    String filePath;

    /**
     * A single thread runs open, append and close one at a time in queue order, so the open queued
     * by init precedes any later write.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Minimum priority written to file, using android.util.Log levels (2 verbose to 6 error); the
     * default 3 drops verbose entries until init sets it.
     */
    private int level = 3;
    private Filter filter;

    public static BaseLogWriter getInstance() {
        if (instance == null) {
            // 未设置实现时使用空实现
            instance = new BaseLogWriter() {
                @Override
                void open(boolean append) {
                }

                @Override
                void appendToFile(String str) {
                }

                @Override
                void closeFile() {
                }
            };
        }
        return instance;
    }

    /**
     * 设置实现类（SDK 初始化日志时设置为 {@link FileLogWriter}）
     */
    public static void setInstance(BaseLogWriter writer) {
        instance = writer;
    }

    public void init(String path, String fileName, int level, int maxFileSize, int maxCacheSize, boolean append, Filter filter) {
        filePath = LogPathUtil.buildFilePath(path, fileName);
        this.level = level;
        this.filter = filter;
        // Non-positive sizes fall back to 128 MiB (134217728) for the file and 64 MiB (67108864)
        // for the cache.
        this.maxFileSize = maxFileSize > 0 ? maxFileSize : 134217728;
        this.maxCacheSize = maxCacheSize > 0 ? maxCacheSize : 67108864;
        execute(() -> open(append));
    }

    public void flush() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Closing is queued behind pending writes, so entries submitted earlier reach the file
        // before it closes.
        execute(new Runnable() {
            @Override
            public void run() {
                closeFile();
            }
        });
    }

    public void writeLog(final int priority, final String tag, final String msg, final Throwable throwable) {
        if (!SdkConfig.isLogEnabled() || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(msg)) {
            return;
        }
        // Time and thread id are captured on the calling thread because the runnable runs later on
        // the executor thread.
        final long timestamp = System.currentTimeMillis();
        final long threadId = Thread.currentThread().getId();
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    String formatTime = LogFormatter.formatTime(timestamp);
                    // Console output happens before the level and filter checks, so logcat also
                    // receives entries the file skips.
                    if (LogDesensitizationHelper.isGlobalConsoleLogEnabled()) {
                        Log.println(priority, tag, threadId + "/" + msg + "\n" + Log.getStackTraceString(throwable));
                    }
                    if (level > priority || (filter != null && !filter.isLoggable())) {
                        return;
                    }
                    // For example thread 12, foreground, network type 10 and message "hi" give
                    // "[12][F|W]/hi".
                    String sb = String.format("[%s][%s|%s]/%s", new Object[]{Long.valueOf(threadId), getForegroundState(), getNetworkType(), msg});
                    String line = LogFormatter.formatLogLine(tag, formatTime, sb, throwable);
                    // LogWs gets the full line; only the copy written to the file is cut at 8192
                    // characters plus a truncation marker.
                    LogWs.sendLog(line);
                    String newLine = line;
                    if (newLine.length() > 8192) {
                        newLine = newLine.substring(0, 8192) + " ... (truncated)";
                    }
                    appendToFile(newLine);
                } catch (Throwable e) {
                    // Failures are logged to logcat instead of thrown, so the next queued entry
                    // still runs.
                    Log.e("LogBase", "writeLog error", e);
                }
            }
        };
        try {
            execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getForegroundState() {
        Boolean isForeground = AppForegroundWatcherCompat.isForeground();
        // Null maps to "U", true to "F" and false to "B".
        return isForeground == null ? "U" : isForeground ? "F" : "B";
    }

    private String getNetworkType() {
        NetworkInfo networkInfo = NetworkInfoManager.getInstance().getNetworkInfo();
        Integer type = networkInfo == null ? null : networkInfo.getType();
        // A missing network info or type counts as 0, which ends in "U".
        int intValue = type == null ? 0 : type.intValue();
        if (intValue == 10) {
            return "W";
        }
        // Types 1 to 4 map to the digits "2" to "5"; anything else besides 10 gives "U".
        switch (intValue) {
            case 1:
                return "2";
            case 2:
                return "3";
            case 3:
                return "4";
            case 4:
                return "5";
            default:
                return "U";
        }
    }

    private void execute(Runnable command) {
        executor.execute(command);
    }

    abstract void open(boolean append);


    abstract void appendToFile(String str);

    abstract void closeFile();

    public void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public void info(String tag, String msg, Throwable throwable) {
        writeLog(4, tag, msg, throwable);
    }

    public void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    public void verbose(String tag, String msg, Throwable throwable) {
        writeLog(2, tag, msg, throwable);
    }

    public void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public void error(String tag, String msg, Throwable throwable) {
        writeLog(6, tag, msg, throwable);
    }

    public void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public void debug(String tag, String msg, Throwable throwable) {
        writeLog(3, tag, msg, throwable);
    }

    public void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public void warn(String tag, String msg, Throwable throwable) {
        writeLog(5, tag, msg, throwable);
    }


    public interface Filter {
        boolean isLoggable();
    }
}
