/*
 * Keeps request tasks that await a response, keyed by the serial in each request header, and
 * matches responses to them by the serial in the response header. accept registers a task and
 * starts a timer on a shared daemon thread; onTimeout either resends, counting resends per task in
 * resent, or marks the entry expired and finishes the task with 408. hasResponse and hasAckFor
 * remove a matched entry, cancel its timer and reset its resend count. Maps and flags are guarded
 * by this object's monitor, and task callbacks run after that lock is released.
 */
package com.netease.nimlib.biz.task;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 等待回包的请求任务队列：按请求包头的序列号登记，回包按序列号取回任务。
 * <p>
 * 任务超时后还有重试次数时重发（{@link SendTask#onExecute()}），用尽后以 408 结束任务
 * （{@link SendTask#onAckReceived(int)}）；此时任务仍留在队列中，使本地构造的 408 回包还能配对，配对后才移出。
 * {@link #start()} 重发队列中的全部任务（如重新登录后）；{@link #stop()} 之后（如退出登录）超时的任务不再重发，以 408 结束。
 */
public class TaskGroup {

    private static final String TAG = "TaskGroup";

    /**
     * 超时的结果码
     */
    public static final int CODE_TIMEOUT = 408;

    /**
     * One daemon thread serves every TaskGroup, so timeouts fire one at a time and onTimeout's
     * task callbacks run on it; being a daemon, it does not keep the process alive.
     */
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "task-group-timeout");
        thread.setDaemon(true);
        return thread;
    });

    private static final class Entry {
        final SendTask task;
        ScheduledFuture<?> timeout;
        /**
         * Set when retries are used up; the entry stays in pending, but start() no longer resends
         * it.
         */
        boolean expired;

        Entry(SendTask task) {
            this.task = task;
        }
    }

    /**
     * Insertion order lets start() resend tasks in registration order. A second task with the same
     * serial replaces the first here; the replaced entry's timer still fires, but onTimeout
     * ignores it.
     */
    private final Map<Short, Entry> pending = new LinkedHashMap<>();

    /**
     * 每个任务已重发的次数（任务重发后以新的序列号重新登记，次数按任务保留）
     */
    private final Map<SendTask, Integer> resent = new IdentityHashMap<>();

    private boolean started;

    private boolean stopped;

    public void init() {
        synchronized (this) {
            started = false;
        }
    }

    /**
     * 标记为可发送，并重发队列中的全部任务
     */
    public void start() {
        // Tasks are gathered under the lock and executed after it, so executeNow runs without
        // holding this monitor.
        List<SendTask> tasks = new ArrayList<>();
        synchronized (this) {
            started = true;
            stopped = false;
            for (Entry entry : pending.values()) {
                if (!entry.expired) {
                    tasks.add(entry.task);
                }
            }
        }
        for (SendTask task : tasks) {
            task.executeNow();
        }
    }

    public synchronized void stop() {
        started = false;
        stopped = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * 丢弃全部等待中的任务（不再回调）
     */
    public void cancel() {
        synchronized (this) {
            for (Entry entry : pending.values()) {
                cancelTimeout(entry);
            }
            // Timers are cancelled before the maps are cleared, and any that still fire find no
            // entry and return.
            pending.clear();
            resent.clear();
        }
    }

    /**
     * 登记任务；同一任务以新的序列号再次登记时替换旧的登记
     */
    public boolean accept(SendTask task) {
        if (task == null || task.getRequest() == null) {
            return false;
        }
        final short serial = task.getRequest().getHeader().getSerialId();
        final Entry entry = new Entry(task);
        synchronized (this) {
            // Drops any earlier registration of this same task object, so a resent task has one
            // live entry and one timer; its count in resent is kept.
            removeTask(task);
            pending.put(serial, entry);
            long timeout = task.getTimeout();
            // A timeout of zero or less starts no timer, so the task waits until a response
            // matches it or cancel() drops it.
            if (timeout > 0) {
                entry.timeout = timer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        onTimeout(serial, entry);
                    }
                }, timeout, TimeUnit.MILLISECONDS);
            }
        }
        return true;
    }

    private void onTimeout(short serial, Entry entry) {
        boolean retry;
        synchronized (this) {
            // Identity check: a timer whose entry was removed or replaced does nothing.
            if (pending.get(serial) != entry) {
                return;
            }
            Integer count = resent.get(entry.task);
            int times = count == null ? 0 : count;
            // With a retry count of 2, the first timeout sees 0 and resends, the second sees 1 and
            // resends, and the third sees 2 and ends the task, so the request goes out three
            // times; after stop(), any timeout ends the task at once.
            retry = !stopped && times < entry.task.getRetryCount();
            if (retry) {
                resent.put(entry.task, times + 1);
            } else {
                entry.expired = true;
            }
        }
        if (retry) {
            Logger.i(TAG, "request timeout, resend " + entry.task.getRequest());
            entry.task.executeNow();
        } else {
            Logger.i(TAG, "request timeout " + entry.task.getRequest());
            entry.task.onAckReceived(CODE_TIMEOUT);
        }
    }

    /**
     * 回包对应的请求，没有时为 null
     */
    public synchronized ProtocolRequest findRequest(BaseResponse response) {
        Entry entry = find(response);
        return entry != null ? entry.task.getRequest() : null;
    }

    /**
     * 回包配对：取出等待它的任务，挂到回包的 attachment 上，返回是否配对成功
     */
    public boolean hasResponse(BaseResponse response) {
        Entry entry;
        synchronized (this) {
            entry = find(response);
            if (entry == null) {
                return false;
            }
            // Removal also clears the resend count, so a later registration of the same task
            // starts again from zero.
            remove(entry);
        }
        response.setAttachment(entry.task);
        return true;
    }

    /**
     * 移出等待该回包的任务（不回调），返回是否移出
     */
    public synchronized boolean hasAckFor(BaseResponse response) {
        Entry entry = find(response);
        if (entry == null) {
            return false;
        }
        remove(entry);
        return true;
    }

    public synchronized int size() {
        return pending.size();
    }

    private Entry find(BaseResponse response) {
        if (response == null || response.getHeader() == null) {
            return null;
        }
        return pending.get(response.getHeader().getSerialId());
    }

    private void remove(Entry entry) {
        cancelTimeout(entry);
        // Entry has no equals override, so this removes the mapping whose value is this exact
        // object.
        pending.values().remove(entry);
        resent.remove(entry.task);
    }

    private void removeTask(SendTask task) {
        for (Map.Entry<Short, Entry> e : pending.entrySet()) {
            if (e.getValue().task == task) {
                cancelTimeout(e.getValue());
                pending.remove(e.getKey());
                // Returning right after the removal stops the loop from iterating a map it has
                // just changed.
                return;
            }
        }
    }

    private static void cancelTimeout(Entry entry) {
        if (entry.timeout != null) {
            entry.timeout.cancel(false);
        }
    }
}
