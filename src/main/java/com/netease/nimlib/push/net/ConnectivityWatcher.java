/*
 * Wraps a dynamically registered broadcast receiver for connectivity changes and turns them into
 * edge events. The last known state is kept in connected, and a broadcast fires the callback only
 * while started and only when the freshly queried state differs from it.
 */
package com.netease.nimlib.push.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NetworkUtils;

/**
 * 监听系统网络连接变化：网络从不可用变为可用时报告 {@link NetworkEvent#NETWORK_AVAILABLE}，
 * 变为不可用时报告 {@link NetworkEvent#NETWORK_UNAVAILABLE}。
 */
public class ConnectivityWatcher {

    private static final String TAG = "ConnectivityWatcher";

    public enum NetworkEvent {
        NETWORK_AVAILABLE,
        NETWORK_UNAVAILABLE
    }

    public interface Callback {
        void onNetworkEvent(NetworkEvent event);
    }

    private final Context context;

    private final Callback callback;

    /**
     * Last reported state; it changes only in start and while the watcher is started.
     */
    private boolean connected;

    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChanged();
        }
    };

    public ConnectivityWatcher(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public synchronized void start() {
        // Idempotent. With a null context the watcher stays stopped, so stop and broadcasts then
        // do nothing.
        if (started || context == null) {
            return;
        }
        started = true;
        // Sampled before registering, so a broadcast arriving right after registration that
        // reports the same state fires nothing.
        connected = NetworkUtils.isNetworkConnected(context);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the exception is logged and started stays false.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "unregister receiver failed: " + e);
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    void onConnectivityChanged() {
        // Queried outside the lock; only the compare-and-set of connected is synchronized, and the
        // callback runs after the lock is released, so it can call back into this object.
        boolean now = NetworkUtils.isNetworkConnected(context);
        synchronized (this) {
            // Example: connected is true and a broadcast reports false, so connected becomes false
            // and NETWORK_UNAVAILABLE fires; a second broadcast reporting false fires nothing.
            if (!started || now == connected) {
                return;
            }
            connected = now;
        }
        Logger.i(TAG, "network " + (now ? "available" : "unavailable"));
        if (callback != null) {
            callback.onNetworkEvent(now ? NetworkEvent.NETWORK_AVAILABLE : NetworkEvent.NETWORK_UNAVAILABLE);
        }
    }
}
