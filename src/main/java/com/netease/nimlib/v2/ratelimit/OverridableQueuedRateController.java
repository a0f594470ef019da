/*
 * Runs submitted tasks one at a time on its own HandlerThread, starting them at least intervalMs
 * apart. Tasks wait in a LinkedHashMap: each plain runnable gets a fresh seq_ key, while a keyed
 * task replaces any pending task with the same key. enqueue posts scheduleDrain, which arms one
 * immediate or delayed runNextTask. runNextTask takes the oldest entry, runs it outside the lock
 * and posts scheduleDrain again. Shared state is read and written under lock, and shutdown stops
 * intake, drops the queue and quits the thread.
 */
package com.netease.nimlib.v2.ratelimit;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 可覆盖的队列速率控制器
 * <p>
 * 工作机制：
 * 1. 提交任务到等待队列
 * 2. 不支持key接口的任务直接顺序执行
 * 3. 支持key接口的任务放入map队列，相同的key将旧任务用新任务覆盖, 使用LinkedHashMap维持顺序
 * 3. 定时器按配置的时间间隔执行任务
 * </p>
 */
public class OverridableQueuedRateController {

    private final String tag;
    private final Handler handler;
    private final HandlerThread workerThread;
    private final Map<String, TaskWrapper> pendingTasks; // LinkedHashMap 维持插入顺序
    private final Object lock = new Object();

    private final long intervalMs;
    /**
     * Holds the start time of the latest task, set just before it runs, so the interval is
     * measured from start to start; the initial 0 lets the first task run at once.
     */
    private long lastRunTime = 0;

    /**
     * True from the moment a runNextTask is posted until that run finishes; while it is set,
     * scheduleDrain posts nothing, so extra drain posts are harmless.
     */
    private boolean running = false;
    private boolean destroyed = false;

    private int sequenceNumber = 0;

    /**
     * 可覆盖任务接口，相同 key 的任务会相互覆盖
     */
    public interface OverridableTask extends Runnable {
        /**
         * 获取覆盖key, key相同的任务只会执行最新的一个
         */
        String getKey();
    }

    /**
     * 任务包装类，包含任务的所有信息
     */
    private static class TaskWrapper {
        private final Runnable task;
        private final String taskId;
        private final boolean overridable;
        private final long submitTime;

        public TaskWrapper(Runnable task) {
            this.task = task;
            this.submitTime = System.currentTimeMillis();

            if (task instanceof OverridableTask) {
                OverridableTask overridableTask = (OverridableTask) task;
                this.taskId = overridableTask.getKey();
                // An OverridableTask whose key is null is queued like a plain runnable and never
                // overrides another task.
                this.overridable = taskId != null;
            } else {
                this.taskId = null;
                this.overridable = false;
            }
        }

        public Runnable getTask() {
            return task;
        }

        public String getTaskId() {
            return taskId;
        }

        public boolean isOverridable() {
            return overridable;
        }

        @Override
        public String toString() {
            return String.format("TaskWrapper{id=%s, overridable=%s, submitTime=%d}",
                    taskId, overridable, submitTime);
        }
    }

    public OverridableQueuedRateController(String tag, long intervalMs) {
        this.tag = tag;
        this.intervalMs = intervalMs;
        this.pendingTasks = new LinkedHashMap<>();

        this.workerThread = new HandlerThread("OverridableQueuedRateController-" + System.currentTimeMillis());
        workerThread.start();
        this.handler = new Handler(workerThread.getLooper());
    }

    public OverridableQueuedRateController() {
        this("OverridableQueuedRateController", 5000L);
    }

    /**
     * 提交任务到队列
     *
     * @param task 要执行的任务，可以是普通 Runnable 或 OverridableTask
     */
    public void enqueue(Runnable task) {
        if (task == null) {
            Logger.debug(this.tag, "Task cannot be null");
            return;
        }

        synchronized (lock) {
            if (destroyed) {
                Logger.debug(this.tag, "OverridableQueuedRateController has been destroyed");
                return;
            }

            TaskWrapper wrapper = new TaskWrapper(task);

            String taskKey;
            // A keyed task uses its own key; a plain task gets "seq_" plus an incremented counter,
            // so each plain task has a distinct key and none replaces another.
            if (wrapper.isOverridable()) {
                taskKey = wrapper.getTaskId();
                // Putting an existing key keeps that key's place in the LinkedHashMap. Example:
                // with A under k1 and B under seq_1 pending, enqueuing A2 under k1 leaves the
                // order A2, B, so A2 runs first and A never runs.
                if (pendingTasks.containsKey(taskKey)) {
                    Logger.info(this.tag, "Task overridden [" + taskKey + "]");
                }
            } else {
                // 生成唯一key
                taskKey = "seq_" + (++sequenceNumber);
            }

            // 键相同会被新任务覆盖
            pendingTasks.put(taskKey, wrapper);

            // 触发调度
            handler.post(this::scheduleDrain);
        }
    }

    /**
     * 便捷方法：提交可覆盖任务
     *
     * @param key  任务唯一标识
     * @param task 任务内容
     */
    public void enqueueOverridable(String key, Runnable task) {
        // A null or empty key, or a null task, is dropped without a log line.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (task == null) {
            return;
        }

        enqueue(new OverridableTask() {
            @Override
            public String getKey() {
                return key;
            }

            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * 调度排队任务的执行
     */
    private void scheduleDrain() {

        synchronized (lock) {

            // 正在运行、队列为空或已销毁，无需调度
            if (running || pendingTasks.isEmpty() || destroyed) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            // Worked delay: with intervalMs 5000, a last run at 1000 and this check at 3000, 2000
            // ms have passed, so runNextTask is posted 3000 ms later, at about 6000.
            long timeSinceLastRun = currentTime - lastRunTime;

            if (timeSinceLastRun >= intervalMs) {
                // 立即执行
                running = true;
                handler.post(this::runNextTask);
            } else {
                // 延迟执行
                long delay = intervalMs - timeSinceLastRun;
                running = true;
                handler.postDelayed(this::runNextTask, delay);
            }
        }
    }

    /**
     * 执行下一个任务
     */
    private void runNextTask() {

        TaskWrapper taskWrapper;

        synchronized (lock) {
            // 队列为空或已销毁，结束调度
            if (pendingTasks.isEmpty() || destroyed) {
                running = false;
                return;
            }

            // 获得头任务
            Map.Entry<String, TaskWrapper> firstEntry = pendingTasks.entrySet().iterator().next();
            // Takes the oldest pending entry; the check above guarantees the map is not empty
            // here.
            taskWrapper = firstEntry.getValue();
            String taskKey = firstEntry.getKey();

            // 从队列中移除
            pendingTasks.remove(taskKey);
            lastRunTime = System.currentTimeMillis();

            Logger.info(this.tag, "Executing task [" + taskKey + "], remaining: " + pendingTasks.size());
        }

        // The task runs outside the lock, so enqueue can add work meanwhile; an Exception thrown
        // by the task is logged and the queue keeps going.
        try {
            // 执行任务
            taskWrapper.getTask().run();

        } catch (Exception e) {
            Logger.error(this.tag, "Task execution failed [" + taskWrapper.getTaskId() + "]: " + e.getMessage(), e);

        } finally {
            // Whatever the outcome, running is cleared, and unless the controller was shut down
            // the next drain is posted; that drain waits out the interval counted from
            // lastRunTime.
            synchronized (lock) {
                running = false;

                // 继续调度下一个任务
                if (!destroyed) {
                    handler.post(this::scheduleDrain);
                }
            }
        }
    }

    /**
     * 关闭控制器，清理所有资源
     */
    public void shutdown() {
        synchronized (lock) {
            if (destroyed) {
                return;
            }

            destroyed = true;
            pendingTasks.clear();
            // Removes the queued scheduleDrain and runNextTask posts, including a delayed one; a
            // task that is already running finishes, and its finally block sees destroyed and
            // posts nothing.
            handler.removeCallbacksAndMessages(null);
            this.running = false;

            // 安全退出工作线程
            if (workerThread != null) {
                workerThread.quitSafely();
            }

        }
    }
}
