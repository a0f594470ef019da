/*
 * Keeps send tasks that await a response on one connection, keyed by request serial, and matches a
 * response only when both its serial and its command id agree with the stored request.
 * dispatchPacket registers a task and schedules its timeout on a shared daemon thread. On timeout,
 * the entry either gets a new timer under the same serial and the task is resent, or the task is
 * finished with 408 while its entry stays registered. Pending entries and the running flag are
 * guarded by this object's monitor, and task callbacks run outside it.
 */
package com.netease.nimlib.biz.task;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 一条连接（如一个聊天室）上等待回包的发送任务：按请求包头的序列号登记，回包按序列号取回任务。
 * 超时未回的任务按其重试次数重发（{@link SendTask#executeNow()}），重试用尽后以超时结果码结束（{@link SendTask#onFailed(int)}）。
 * 停止（{@link #stop()}）期间不重发，超时的任务直接结束。
 */
public class TaskHandler {

    private static final String TAG = "TaskHandler";

    /**
     * 超时的结果码
     */
    private static final int CODE_TIMEOUT = 408;

    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "task-handler-timeout");
        thread.setDaemon(true);
        return thread;
    });

    private static final class Entry {
        final SendTask task;
        ScheduledFuture<?> timeout;
        /**
         * Number of times the request has gone out, counting the first send.
         */
        int sends = 1;

        Entry(SendTask task) {
            this.task = task;
        }
    }

    /**
     * A task registered under a serial already in use replaces the older entry, whose timer then
     * finds a different entry and does nothing.
     */
    private final Map<Short, Entry> pending = new HashMap<>();

    private boolean running = true;

    /**
     * 开始（或重新开始）使用：丢掉之前的全部任务
     */
    public void onInit() {
        // Existing entries are dropped without any callback.
        synchronized (this) {
            for (Entry entry : pending.values()) {
                cancelTimeout(entry);
            }
            pending.clear();
            running = true;
        }
    }

    /**
     * 不再使用：未完成的任务以超时结束
     */
    public void destroy() {
        List<Entry> entries;
        synchronized (this) {
            // Entries are copied so that onFailed is called after the lock is released, once the
            // map is already empty.
            entries = new ArrayList<>(pending.values());
            for (Entry entry : entries) {
                cancelTimeout(entry);
            }
            pending.clear();
            running = false;
        }
        for (Entry entry : entries) {
            entry.task.onFailed(CODE_TIMEOUT);
        }
    }

    public synchronized void start() {
        running = true;
    }

    public synchronized void stop() {
        running = false;
    }

    /**
     * 登记任务（请求的序列号须已分配），开始超时计时；请求由调用方发出
     *
     * @return 是否已登记
     */
    public boolean dispatchPacket(SendTask task) {
        // The serial must be assigned before this call, because it becomes the key that responses
        // are matched by.
        short serial = task.getRequest().getHeader().getSerialId();
        Entry entry = new Entry(task);
        synchronized (this) {
            pending.put(serial, entry);
            schedule(serial, entry);
        }
        return true;
    }

    /**
     * 等待该回包的请求（不移出）；没有时为 null
     */
    public synchronized ProtocolRequest process(BaseResponse response) {
        Entry entry = find(response);
        return entry != null ? entry.task.getRequest() : null;
    }

    /**
     * 回包到达：有等待它的任务时移出，挂到回包的 attachment 上并返回 true
     */
    public boolean anyAccepts(BaseResponse response) {
        Entry entry;
        synchronized (this) {
            entry = take(response);
        }
        if (entry == null) {
            return false;
        }
        response.setAttachment(entry.task);
        return true;
    }

    /**
     * 移出等待该回包的任务（回包处理失败时），返回是否移出了任务
     */
    public synchronized boolean anyHandles(BaseResponse response) {
        return take(response) != null;
    }

    private Entry find(BaseResponse response) {
        if (response.getHeader() == null) {
            return null;
        }
        Entry entry = pending.get(response.getHeader().getSerialId());
        if (entry == null) {
            return null;
        }
        ProtocolRequest request = entry.task.getRequest();
        // 序列号相同且是同一命令才算配对
        if (request.getCommandId() != response.getHeader().getCommandId()) {
            return null;
        }
        return entry;
    }

    private Entry take(BaseResponse response) {
        Entry entry = find(response);
        if (entry != null) {
            // Removing by serial is correct here because find just returned the entry stored under
            // that serial.
            pending.remove(response.getHeader().getSerialId());
            cancelTimeout(entry);
        }
        return entry;
    }

    private void schedule(final short serial, final Entry entry) {
        long timeout = entry.task.getTimeout();
        // A non-positive timeout leaves the task waiting with no timer.
        if (timeout <= 0) {
            return;
        }
        entry.timeout = timer.schedule(new Runnable() {
            @Override
            public void run() {
                onTimeout(serial, entry);
            }
        }, timeout, TimeUnit.MILLISECONDS);
    }

    private void onTimeout(short serial, Entry entry) {
        boolean retry;
        synchronized (this) {
            if (pending.get(serial) != entry) {
                return;
            }
            // A retry needs the handler running and the request retryable. With a retry count of
            // 2, sends is 1 and then 2 on the first two timeouts, so both are retried; on the
            // third timeout sends is 3 and the task fails, giving three sends in all.
            retry = running && entry.task.getRequest().isRetryable() && entry.sends <= entry.task.getRetryCount();
            if (retry) {
                entry.sends++;
                // The entry stays keyed by its original serial and gets a fresh timer before the
                // resend happens.
                schedule(serial, entry);
            }
        }
        if (retry) {
            Logger.w(TAG, "request timeout, resend " + entry.task.getRequest());
            entry.task.executeNow();
        } else {
            // 任务仍在等待表中：由回包的处理路径取回并结束（如聊天室把失败转成回包交给自己的引擎）
            Logger.w(TAG, "request timeout " + entry.task.getRequest());
            entry.task.onFailed(CODE_TIMEOUT);
        }
    }

    private static void cancelTimeout(Entry entry) {
        if (entry.timeout != null) {
            entry.timeout.cancel(false);
        }
    }
}
