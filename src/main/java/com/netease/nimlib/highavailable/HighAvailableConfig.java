/*
 * Holds the lazily created high-availability object and a queue of tasks that need it.
 * runWhenReady either runs a task at once or queues it and asks the environment to start. The
 * start callback creates the object once, then drains the whole queue outside the lock. If the
 * start fails, queued tasks wait until a later call starts the environment successfully.
 */
package com.netease.nimlib.highavailable;

import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableVoidCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 高可用库的对象：环境启动后创建，之前交来的任务在创建后依次执行
 */
public class HighAvailableConfig {

    /**
     * FCS 缓存目录，在日志目录下
     */
    public static final String fcsSuffix = "fcs";

    private HighAvailableObject highAvailableObject;
    private final List<HighAvailableVoidCallback> pending = new ArrayList<>();

    /**
     * @return 环境启动之前为 null
     */
    public synchronized HighAvailableObject getHighAvailableObject() {
        return highAvailableObject;
    }

    /**
     * 对象已创建时立即执行，否则（再）启动环境，在对象创建后执行
     */
    public void runWhenReady(HighAvailableVoidCallback task) {
        HighAvailableObject object;
        // Checking the object and queuing the task under one lock means no task can be queued
        // after a drain that would then miss it.
        synchronized (this) {
            object = highAvailableObject;
            if (object == null) {
                pending.add(task);
            }
        }
        if (object != null) {
            task.onCallBack();
            return;
        }
        HighAvailableEnvironment.start(new HighAvailableVoidCallback() {
            @Override
            public void onCallBack() {
                List<HighAvailableVoidCallback> tasks;
                synchronized (HighAvailableConfig.this) {
                    if (highAvailableObject == null) {
                        highAvailableObject = new HighAvailableObject();
                    }
                    // The queue is copied and cleared under the lock and run outside it, so a task
                    // that calls back into this class does not wait on the lock. The drain also
                    // runs tasks queued by other callers.
                    tasks = new ArrayList<>(pending);
                    pending.clear();
                }
                for (HighAvailableVoidCallback pendingTask : tasks) {
                    pendingTask.onCallBack();
                }
            }
        });
    }
}
