/*
 * A Runnable whose deadline is fixed at construction as elapsedRealtime plus the delay. Tasks are
 * ordered by that deadline, so a priority queue yields the earliest-due task first. cancel only
 * sets a flag, which the code running tasks must check.
 */
package com.netease.nimlib.net.channel.pipeline;

import android.os.SystemClock;

/**
 * 定时任务执行体
 */
public abstract class ScheduledTask implements Comparable, Runnable {

    /** 到期时间 */
    private final long deadline;
    /** 延迟时间 */
    private final long delay;
    /** 是否取消 */
    private boolean cancelled;

    public ScheduledTask(long delay) {
        this.delay = delay;
        // elapsedRealtime is monotonic and keeps counting during sleep, so wall-clock changes do
        // not move the deadline. Example: created at 10000 ms with a delay of 500, the deadline is
        // 10500.
        this.deadline = SystemClock.elapsedRealtime() + delay;
    }

    public long getDelay() {
        return this.delay;
    }

    /** 获取到期时间 */
    public long getDeadline() {
        return this.deadline;
    }

    /** 取消任务 */
    public void cancel() {
        this.cancelled = true;
    }

    /** 任务是否已取消 */
    public boolean isCancelled() {
        return this.cancelled;
    }

    /** 比较到期时间 */
    public int compareDeadline(ScheduledTask o) {
        if (this.deadline == o.deadline) {
            return 0;
        }

        // Comparing directly instead of returning a long difference cast to int avoids overflow
        // for far-apart deadlines.
        return this.deadline > o.deadline ? 1 : -1;
    }

    @Override
    public int compareTo(Object other) {
        ScheduledTask o = (ScheduledTask) other;
        return compareDeadline(o);
    }
}
