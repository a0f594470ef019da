/*
 * Controls reconnect scheduling for one ReconnectTask. The stopped flag blocks start until resume
 * clears it, and both stop and resume reset the task's state.
 */
package com.netease.nimlib.qchat.support;

import android.os.Handler;

import com.netease.nimlib.qchat.task.ReconnectTask;

/**
 * 圈组独立模式的重连定时：持有一个 {@link ReconnectTask}，start 安排下一次重连（延迟随次数递增），
 * stop 后不再安排，直到 resume。
 */
public class QChatTicker {

    /**
     * Created once per ticker with the handler it was given, and shared by every call.
     */
    private final ReconnectTask task;

    /**
     * Read and written only inside synchronized methods.
     */
    private boolean stopped;

    public QChatTicker(Handler handler) {
        this.task = new ReconnectTask(handler);
    }

    /**
     * 安排一次重连；已停止、网络不可用、次数用尽或没有 handler 时返回 false
     */
    public synchronized boolean start() {
        // Once stop has been called, start does nothing until resume is called.
        if (stopped) {
            return false;
        }
        return task.schedule();
    }

    /**
     * 取消已安排而未执行的重连
     */
    public void cancel() {
        // Not synchronized, and it does not change stopped, so a later start can schedule again.
        task.cancelScheduled();
    }

    /**
     * Sets the flag before resetting, so a concurrent start cannot slip past the check.
     */
    public synchronized void stop() {
        stopped = true;
        task.reset();
    }

    /**
     * 恢复安排重连，重连次数从 0 计起
     */
    public synchronized void resume() {
        // The task is reset here too, so the count of earlier attempts does not carry over.
        stopped = false;
        task.reset();
    }

    public synchronized boolean isStopped() {
        return stopped;
    }
}
