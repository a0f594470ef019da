/*
 * Each pass of run() blocks in select() until a socket event, the next deadline or a wakeup. It
 * then handles ready keys, due scheduled tasks and posted tasks, in that order. Posted tasks sit
 * in a concurrent queue that any thread may fill. Scheduled tasks enter their priority queue only
 * through a posted task, so that queue is touched only on the loop thread.
 */
package com.netease.nimlib.net.channel;

import android.os.SystemClock;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.channel.pipeline.DefaultChannelContext;
import com.netease.nimlib.net.channel.pipeline.ScheduledTask;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * 事件循环：一个线程依次处理选择器上就绪的套接字、到期的定时任务和投递的任务。
 * 管道的所有事件都在这个线程上执行，因此处理器无需加锁。
 * 线程在第一次投递任务时启动；shutdown 之后再投递任务抛出 RejectedExecutionException。
 */
public final class EventLoop implements Executor, Runnable {

    private static final String TAG = "EventLoop";

    private final String name;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** 只在循环线程上访问 */
    private final PriorityQueue<ScheduledTask> scheduledTasks = new PriorityQueue<>();

    private volatile Selector selector;
    private volatile Thread thread;
    private volatile boolean shutdown;

    public EventLoop(String name) {
        this.name = name;
    }

    /** 当前线程是否为事件循环线程 */
    public boolean inEventLoop() {
        return Thread.currentThread() == thread;
    }

    @Override
    public void execute(Runnable task) {
        // Checked before queuing; a task added just as shutdown is set is cleared by closeAll()
        // without running.
        if (shutdown) {
            throw new RejectedExecutionException("event loop " + name + " is shut down");
        }
        tasks.add(task);
        // On the loop thread no wakeup is needed: runTasks() keeps polling until the queue is
        // empty, so the new task runs in the current pass.
        if (!inEventLoop()) {
            startOrWakeup();
        }
    }

    /**
     * 到期（SystemClock.elapsedRealtime 达到 deadline）后在循环线程上执行，已取消的任务不执行
     */
    public void schedule(final ScheduledTask task) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the loop thread, so the unsynchronized PriorityQueue needs no lock.
                scheduledTasks.add(task);
            }
        });
    }

    /**
     * 事件循环的选择器，只能在循环线程上使用（注册通道）
     */
    public Selector selector() {
        return selector;
    }

    public void shutdown() {
        shutdown = true;
        Selector s = selector;
        if (s != null) {
            s.wakeup();
        }
    }

    private synchronized void startOrWakeup() {
        // Synchronized so concurrent first calls start only one thread; the daemon flag lets the
        // process exit without stopping the loop.
        if (thread == null) {
            Thread t = new Thread(this, name);
            t.setDaemon(true);
            thread = t;
            t.start();
            return;
        }
        Selector s = selector;
        // Before run() has opened the selector there is nothing to wake; the first select() then
        // sees the queued task and does not block.
        if (s != null) {
            s.wakeup();
        }
    }

    @Override
    public void run() {
        try {
            selector = Selector.open();
        } catch (IOException e) {
            Logger.e(TAG, "open selector failed", e);
            // Marks the loop shut down so later execute() calls are rejected rather than queued
            // for a thread that has ended.
            shutdown = true;
            return;
        }
        while (!shutdown) {
            try {
                select();
                processSelectedKeys();
                runScheduledTasks();
                runTasks();
            } catch (Throwable t) {
                Logger.e(TAG, "event loop " + name + " error", t);
            }
        }
        closeAll();
    }

    private void select() throws IOException {
        // Pending tasks only poll for ready keys. With no timers the thread blocks until a key is
        // ready or a wakeup arrives. Otherwise it waits until the head timer's deadline, e.g. 300
        // ms for a deadline 300 ms away.
        if (!tasks.isEmpty()) {
            selector.selectNow();
            return;
        }
        ScheduledTask first = scheduledTasks.peek();
        if (first == null) {
            selector.select();
            return;
        }
        long delay = first.getDeadline() - SystemClock.elapsedRealtime();
        if (delay <= 0) {
            selector.selectNow();
        } else {
            selector.select(delay);
        }
    }

    private void processSelectedKeys() {
        Iterator<SelectionKey> it = selector.selectedKeys().iterator();
        while (it.hasNext()) {
            SelectionKey key = it.next();
            // Removing the key from the selected set is required, or the selector would report it
            // again on the next pass.
            it.remove();
            Object attachment = key.attachment();
            if (attachment instanceof DefaultChannelContext) {
                ((DefaultChannelContext) attachment).processKey(key);
            }
        }
    }

    private void runScheduledTasks() {
        long now = SystemClock.elapsedRealtime();
        ScheduledTask task;
        while ((task = scheduledTasks.peek()) != null && task.getDeadline() <= now) {
            scheduledTasks.poll();
            // Cancelled tasks are removed once due but never run.
            if (!task.isCancelled()) {
                runSafely(task);
            }
        }
    }

    private void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            runSafely(task);
        }
    }

    private void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            Logger.e(TAG, "task error in event loop " + name, t);
        }
    }

    /** 循环结束时关闭仍注册着的通道和选择器 */
    private void closeAll() {
        tasks.clear();
        scheduledTasks.clear();
        for (SelectionKey key : selector.keys()) {
            try {
                key.channel().close();
            } catch (IOException e) {
                Logger.w(TAG, "close channel on shutdown: " + e);
            }
        }
        try {
            selector.close();
        } catch (IOException e) {
            Logger.w(TAG, "close selector: " + e);
        }
    }
}
