/*
 * Runs reconnect attempts on a dedicated Handler and leaves the choice of delay to subclasses
 * through getReconnectDelay. start and onNetworkAvailable post an immediate attempt, while
 * scheduleReconnect posts one after the backoff delay. Every posting path, and the task itself,
 * first checks the shared state, where 0 means stopped. The task defers itself while there is no
 * network, and otherwise calls the callback and records the attempt time.
 */
package com.netease.nimlib.v2.reconnect;

import android.os.Handler;
import android.os.SystemClock;

import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.PushSettings;

public abstract class ReconnectKeeper extends BaseKeeper {

    private static final String TAG = "NetworkKeeperV2";

    protected final ReconnectCallback callback;
    private Handler handler;

    public interface ReconnectCallback extends BaseKeeper.Callback {
        boolean isReady();

        int getRetryLimit();
    }

    protected ReconnectKeeper(ReconnectCallback callback) {
        super(callback);
        this.callback = callback;
        // One named handler thread runs every reconnect task, so at most one attempt is pending at
        // a time.
        handler = HandlerFactory.getInstance().getHandler("NetworkKeeperV2");
    }

    protected boolean isForeground() {
        return PushSettings.getInstance().isAppForeground();
    }

    @Override
    synchronized protected void onNetworkAvailable() {
        super.onNetworkAvailable();
        Logger.d(TAG, "onNetworkAvailable reconnect");
        start();
    }

    @Override
    public synchronized void start() {
        // Sets the state from whether the callback reports it is ready, then posts an attempt with
        // no delay.
        updateState(canReconnect());
        postReconnect(true);
    }

    private boolean canReconnect() {
        if (callback == null) {
            return false;
        } else {
            return callback.isReady();
        }
    }

    @Override
    public synchronized void scheduleReconnect() {
        postReconnect(false);
    }

    private synchronized void postReconnect(boolean imm) {
        // 0 表示已停止
        if (state.get() == 0) {
            return;
        }
        // getReconnectDelay is called only for delayed posts, so immediate starts do not advance
        // the subclass's counter.
        long delay = imm ? 0 : getReconnectDelay();
        // Removing before posting replaces any pending attempt instead of queuing a second one.
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, delay);
    }

    public abstract long getReconnectDelay();

    @Override
    public synchronized void stopReconnect() {
        handler.removeCallbacks(reconnectTask);
        updateState(canReconnect());
        Logger.d(TAG, "stop reconnect strategy");
    }

    /**
     * Locks the keeper so that stop and state changes cannot interleave with a firing attempt.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            synchronized (ReconnectKeeper.this) {
                if (state.get() == 0) {
                    Logger.d(TAG, "cancel reconnect task, as mState is STATE_STOP");
                    return;
                }
                // Reschedules through the subclass delay, so an offline device keeps polling at
                // that interval.
                if (!isNetworkConnected()) {
                    Logger.d(TAG, "cancel reconnect task, as network is not connected");
                    // 这里网络没好，不需要重置 reconnectCounter
                    scheduleReconnect();
                    return;
                }
                Logger.d(TAG, "start reconnect...");
                // 触发重连，并记录最后一次重连的开始时间
                if (callback != null) {
                    callback.onReconnect();
                }
                // Records the time on the monotonic clock, which is unaffected by changes to the
                // wall clock.
                lastReconnectTime = SystemClock.elapsedRealtime();
            }
        }
    };

}
