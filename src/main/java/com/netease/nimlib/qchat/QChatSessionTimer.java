/*
 * Runs a timeout timer bound to one id: setCurrentId switches to an id and restarts the timer.
 * checkCurrent reports expiry for the current id, while any other id cancels the timer and returns
 * true.
 */
package com.netease.nimlib.qchat;

import com.netease.nimlib.util.TimeoutTimer;

/**
 * 会话超时定时器
 */
public class QChatSessionTimer extends TimeoutTimer {

    private long currentId = 0;

    public QChatSessionTimer(long checkInterval, int maxValue) {
        super(checkInterval, maxValue);
    }

    public void setCurrentId(long currentId) {
        this.currentId = currentId;
        start();
    }

    public boolean checkCurrent(long id) {
        if (id == currentId) {
            return super.isExpired();
        }
        cancel();
        return true;
    }
}
