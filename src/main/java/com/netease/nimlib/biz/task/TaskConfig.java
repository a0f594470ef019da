/*
 * Immutable retry-count and timeout pairs for request tasks, with shared presets; the timeout is
 * stored in seconds and read back in milliseconds.
 */
package com.netease.nimlib.biz.task;

/**
 * 请求任务的重试次数和超时（秒）。
 */
public class TaskConfig {

    public static final TaskConfig DEFAULT = new TaskConfig(1, 30);

    /**
     * 不重试
     */
    public static final TaskConfig SILENT = new TaskConfig(0, 30);

    public static final TaskConfig QUERY = new TaskConfig(2, 30);

    /**
     * 发送消息不重试，超时更长
     */
    public static final TaskConfig MESSAGE_SEND = new TaskConfig(0, 60);

    /**
     * Same instance as MESSAGE_SEND, so the two names compare equal with ==.
     */
    public static final TaskConfig SEND_MESSAGE = MESSAGE_SEND;

    public final int retryCount;

    public final int timeoutSeconds;

    public TaskConfig(int retryCount, int timeoutSeconds) {
        this.retryCount = retryCount;
        this.timeoutSeconds = timeoutSeconds;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimeoutMillis() {
        // The long literal widens the multiplication so large second counts cannot overflow int;
        // 30 seconds gives 30000.
        return timeoutSeconds * 1000L;
    }
}
