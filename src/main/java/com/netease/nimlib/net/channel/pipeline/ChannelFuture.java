/*
 * Holds the outcome of an asynchronous pipeline operation: a result, a failure cause or
 * cancellation. setResult, setCause and cancel change that state under the object's lock, then
 * call the registered listeners. Listeners always run on the channel's event loop, directly when
 * the caller is already on it and otherwise through a posted task. A listener added after the
 * future is done is called right away instead of being stored.
 */
package com.netease.nimlib.net.channel.pipeline;

import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管道异步事件
 */
public class ChannelFuture {

    /** 管道操作成功的结果 */
    private static final Result SUCCESS = new Result("SUCCESS");
    /** 管道操作取消的结果 */
    private static final Result CANCELED = new Result("CANCELED");

    /** 异步结果 */
    private Object result;
    /** 异常原因 */
    private Throwable cause;
    /** 监听器集合 */
    private List<FutureListener> listeners;
    /** 所属管道 */
    private PipelineContext channel;
    /** 事件处理器 */
    private EventLoop executor;

    /**
     * The event loop is read once here, so the channel and its pipeline must already be non-null;
     * every later notification runs on that loop.
     */
    public ChannelFuture(PipelineContext channel) {
        this.channel = channel;
        this.executor = channel.getPipeline().getEventLoop();
    }

    public PipelineContext getChannel() {
        return channel;
    }

    /** 添加监听器，如果当前已完成则立刻通知 */
    public void addListener(final FutureListener listener) {
        // Duplicate listeners, by equals, are ignored. A listener added while the future is
        // pending is stored. Once done, the listener is called outside the lock and is not stored,
        // so later setResult calls do not reach it.
        synchronized (this) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (listeners.contains(listener)) {
                return;
            }
            if (!isDone()) {
                listeners.add(listener);
                return;
            }
        }
        notifyListener(listener);
    }

    /** 删除监听器 */
    public void removeListeners() {
        if (listeners != null) {
            synchronized (this) {
                listeners.clear();
            }
        }
    }

    /** 设置结果 */
    public void setResult(Object result) {
        // Once cancelled, later results are dropped. A null result is stored as the SUCCESS marker
        // so isDone turns true. Clearing cause lets a result override a failure: setCause(e) then
        // setResult(null) leaves isSuccess true.
        synchronized (this) {
            if (isCancelled()) {
                return;
            }
            this.result = (result == null ? SUCCESS : result);
            cause = null;
        }
        notifyListeners();
    }

    /** 设置异常 */
    public void setCause(Throwable cause) {
        // 设置异常的同时不设置结果值
        synchronized (this) {
            // Any earlier result is kept alongside the new cause; isSuccess still reports false
            // because cause is non-null.
            if (isCancelled()) {
                return;
            }
            this.cause = cause;
        }
        notifyListeners();
    }

    /** 获取异常对象 */
    public Throwable getCause() {
        return this.cause;
    }

    /** 操作是否完成 */
    public boolean isDone() {
        return result != null || cause != null;
    }

    /** 操作是否成功 */
    public boolean isSuccess() {
        // This also returns true while the future is pending, since neither check looks at
        // completion, so it is meaningful only after isDone.
        return cause == null && result != CANCELED;
    }

    /** 操作是否取消 */
    public boolean isCancelled() {
        return this.result == CANCELED;
    }

    /** 取消操作 */
    public boolean cancel() {
        // The unlocked check is a fast path; the recheck under the lock stops CANCELED from
        // overwriting a result or cause set concurrently.
        if (isDone()) {
            return false;
        }

        synchronized (this) {
            if (isDone()) {
                // 再次检查
                return false;
            }

            this.result = CANCELED;
        }

        notifyListeners();
        return true;
    }

    /**
     * Stored listeners are not cleared after firing, so each later setResult or setCause calls
     * every one of them again.
     */
    private void notifyListeners() {
        if (executor.inEventLoop()) {
            fireListeners();
        } else {
            ThreadUtil.executeSafely(executor, new Runnable() {
                @Override
                public void run() {
                    fireListeners();
                }
            });
        }
    }

    private void fireListeners() {
        List<FutureListener> snapshot;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // Copying under the lock keeps the callbacks outside the monitor and lets a listener
            // change the list from inside onComplete.
            snapshot = new ArrayList<>(listeners);
        }
        for (FutureListener l : snapshot) {
            l.onComplete(this);
        }
    }

    private void notifyListener(final FutureListener listener) {
        if (!isDone()) {
            return;
        }

        if (executor.inEventLoop()) {
            listener.onComplete(ChannelFuture.this);
        } else {
            ThreadUtil.executeSafely(executor, new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(ChannelFuture.this);
                }
            });
        }
    }

    @Override
    public String toString() {
        return "ChannelFuture{" +
                super.toString() +
                ", result=" + result +
                ", cause=" + cause +
                '}';
    }

    /**
     * A private marker type compared by identity, so no caller-supplied result object can equal
     * SUCCESS or CANCELED.
     */
    private static final class Result {
        String name;

        Result(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "ChannelFutureResult " + name;
        }
    }
}
