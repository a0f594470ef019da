/*
 * Reconnect loop for QChat, driven by an Android Handler. schedule posts this runnable with a
 * delay that grows with the retry count, and refuses when the network is down, 20 attempts have
 * been used, or there is no handler. run checks the network and whether the session status still
 * calls for a re-login, counts the attempt, then asks QChatCore to sync the session. reset cancels
 * anything pending and zeroes the count.
 */
package com.netease.nimlib.qchat.task;

import android.os.Handler;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.qchat.QChatSession;
import com.netease.nimlib.sdk.StatusCode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 圈组独立模式下的重连任务
 */
public class ReconnectTask implements Runnable {

    private final Handler handler;

    /**
     * Counts attempts that actually reached syncSession; it rises only in run and drops back to 0
     * only in reset.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);

    public ReconnectTask(Handler handler) {
        this.handler = handler;
        retryCount.set(0);
    }

    public void reset() {
        cancelScheduled();
        retryCount.set(0);
    }

    public void cancelScheduled() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    public boolean schedule() {
        if (!checkNetworkAvailable()) {
            return false;
        }

        if (!checkRetryLimit()) {
            return false;
        }

        if (!checkHandlerAvailable()) {
            return false;
        }

        // 延迟随重连次数递增，每次多 1s
        int count = getRetryCount();
        // For example, count 0 gives 1000 ms, count 4 gives 5000 ms and count 19 gives 20000 ms;
        // at count 20 checkRetryLimit has already refused.
        int delay = 1000 + count * 1000;
        handler.postDelayed(this, delay);

        Logger.info("schedule qchat reconnect task,  delay=" + delay);

        return true;
    }

    @Override
    public void run() {
        // Clears any other queued posts of this runnable so one run ends them all instead of
        // firing again.
        handler.removeCallbacks(this);

        if (!checkNetworkAvailable()) {
            return;
        }

        if (!checkLoginStatus()) {
            return;
        }

        // The count goes up only after both checks pass, so a run that stops early does not use up
        // an attempt.
        int reconnectCount = incrementRetryCount();
        Logger.info("do qchat reconnect,  reconnect count=" + reconnectCount);
        // 发起重连
        QChatCore.getInstance().syncSession();
    }

    private boolean checkNetworkAvailable() {
        if(!QChatCore.getInstance().isNetworkConnected()) {
            Logger.info("cancel qchat reconnect as network is unavailable in INDEPENDENT MODE");
            return false;
        }
        return true;
    }

    private boolean checkLoginStatus() {
        StatusCode status = QChatSession.getInstance().getStatus();
        // A null status, or one whose shouldReLogin is false, stops the attempt.
        if (status == null || !status.shouldReLogin()) {
            Logger.info("cancel qchat reconnect, as qchat status is " + status);
            return false;
        }
        return true;
    }

    private boolean checkRetryLimit() {
        // Allows 20 attempts, counts 0 through 19.
        if (getRetryCount() >= 20) {
            Logger.info("cancel qchat reconnect, as reconnect count over limit");
            return false;
        }
        return true;
    }

    private boolean checkHandlerAvailable() {
        if(handler == null) {
            Logger.info("cancel qchat reconnect, as handler is null");
            return false;
        }
        return true;
    }

    private int getRetryCount() {
        return retryCount.get();
    }

    private int incrementRetryCount() {
        return retryCount.addAndGet(1);
    }
}
