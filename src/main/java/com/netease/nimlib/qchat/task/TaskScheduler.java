/*
 * A process-wide single-thread delay queue. schedule runs a task after a delay and keeps its
 * future, and cancelAll cancels every recorded future without interrupting one that is already
 * running.
 */
package com.netease.nimlib.qchat.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 圈组请求的延迟执行：登录成功后延迟重发排队中的请求；任一请求真正发出时取消尚未执行的延迟任务。
 */
public class TaskScheduler {

    /**
     * The one shared scheduler. RequestManager reaches it through getInstance.
     */
    private static final TaskScheduler instance = new TaskScheduler();

    public static TaskScheduler getInstance() {
        return instance;
    }

    /**
     * Uses one daemon thread, so scheduled tasks run one at a time and do not keep the JVM alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "qchat-task-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Guarded by this object's lock. Futures stay here until cancelAll clears them, even after
     * they run.
     */
    private final List<ScheduledFuture<?>> scheduled = new ArrayList<>();

    /**
     * For example, a delay of 100 runs the task no sooner than 100 ms from now.
     */
    public synchronized void schedule(Runnable task, long delayMillis) {
        scheduled.add(executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS));
    }

    /**
     * 取消全部尚未执行的延迟任务
     */
    public synchronized void cancelAll() {
        for (ScheduledFuture<?> future : scheduled) {
            // Passing false lets a task that has already started finish. Cancelling a future that
            // has already completed has no effect.
            future.cancel(false);
        }
        // Clears the list so later calls do not touch futures that were already cancelled.
        scheduled.clear();
    }
}
