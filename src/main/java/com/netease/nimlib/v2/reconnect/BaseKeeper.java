/*
 * Provides the shared reconnect bookkeeping: a run state, a reconnect counter, the last reconnect
 * time and one connectivity watcher. init creates and starts the watcher once, and each
 * NETWORK_AVAILABLE event calls onNetworkAvailable, which here only logs. Both reset and release
 * call stopReconnect first. reset may also zero the counter. release sets the state to 0 and stops
 * and clears the watcher, after which init can create a new one.
 */
package com.netease.nimlib.v2.reconnect;

import android.content.Context;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.ConnectivityWatcher;
import com.netease.nimlib.util.NetworkUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 重连策略的基础：运行状态（0 为停止）、重连计数、上次重连时间，以及系统网络变化的监听。
 * 网络由不可用变为可用时交给 {@link #onNetworkAvailable()}。
 */
public abstract class BaseKeeper implements ReconnectController {

    private static final String TAG = "NetworkKeeperV2";

    /**
     * 使用重连策略的一方
     */
    public interface Callback {

        /**
         * 到了重连时间
         */
        void onReconnect();

        /**
         * 登录成功后重连间隔是否从头计
         */
        boolean isResetReconnectDelayAfterLogin();

        /**
         * 无网络时等待网络的最长间隔（秒），不大于 0 时按默认值
         */
        int getMaxWaitNetworkInterval();
    }

    /**
     * 0 停止，1 运行
     */
    protected final AtomicInteger state = new AtomicInteger(0);

    /**
     * 连续重连的次数，决定下一次重连的间隔
     */
    protected final AtomicInteger reconnectCounter = new AtomicInteger(0);

    /**
     * 上次开始重连的时间（elapsedRealtime）
     */
    protected long lastReconnectTime;

    private final Callback keeperCallback;

    private ConnectivityWatcher watcher;

    protected BaseKeeper(Callback callback) {
        this.keeperCallback = callback;
    }

    /**
     * 开始监听系统网络变化，可重复调用
     */
    @Override
    public synchronized void init(Context context) {
        // A repeated call returns here, so at most one watcher exists until release clears it.
        if (watcher != null) {
            return;
        }
        watcher = new ConnectivityWatcher(context, new ConnectivityWatcher.Callback() {
            @Override
            public void onNetworkEvent(ConnectivityWatcher.NetworkEvent event) {
                // Other events are ignored.
                if (event == ConnectivityWatcher.NetworkEvent.NETWORK_AVAILABLE) {
                    onNetworkAvailable();
                }
            }
        });
        watcher.start();
    }

    /**
     * 按是否可以重连更新运行状态
     */
    protected void updateState(boolean ready) {
        // Writes the same value to ReconnectFlag right after the state, so the two agree once the
        // call returns.
        state.set(ready ? 1 : 0);
        com.netease.nimlib.flag.ReconnectFlag.setEnabled(ready);
    }

    /**
     * 网络恢复；子类在此立即重连
     */
    protected synchronized void onNetworkAvailable() {
        Logger.d(TAG, "network available, reconnectCounter " + reconnectCounter);
    }

    protected boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(SdkConfig.getContext());
    }

    @Override
    public synchronized void reset() {
        stopReconnect();
        // The counter is cleared only when a callback exists and asks for it; otherwise the next
        // interval continues from the old count.
        if (keeperCallback != null && keeperCallback.isResetReconnectDelayAfterLogin()) {
            reconnectCounter.set(0);
        }
    }

    /**
     * 停止重连并不再监听网络
     */
    @Override
    public synchronized void release() {
        stopReconnect();
        // Unlike updateState, this sets the state to 0 directly and does not change ReconnectFlag.
        state.set(0);
        if (watcher != null) {
            watcher.stop();
            watcher = null;
        }
    }
}
