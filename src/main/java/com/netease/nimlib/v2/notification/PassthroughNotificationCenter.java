/*
 * Relays each received proxy notification to every registered V2NIMPassthroughListener. It hands a
 * single listener loop to TaskDispatcher.dispatch and uses a static copy-on-write set that all
 * callers share.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughListener;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * [V2]透传消息通知中心
 */
public class PassthroughNotificationCenter {

    private static final String TAG = "V2NIMPassthroughNotificationCenter";

    private final static CopyOnWriteArraySet<V2NIMPassthroughListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * 添加监听
     *
     * @param listener 监听
     * @return 是否添加成功
     */
    public static boolean addListener(V2NIMPassthroughListener listener) {
        // Adding an already-registered listener returns false and leaves a single entry.
        return listeners.add(listener);
    }

    /**
     * 移除监听
     *
     * @param listener 监听
     * @return 是否移除成功
     */
    public static boolean removeListener(V2NIMPassthroughListener listener) {
        // Returns false when the listener was not registered.
        return listeners.remove(listener);
    }

    /**
     * 收到透传协议
     */
    public static void notifyProxyNotify(V2NIMProxyNotify proxyNotify) {
        // Logging happens before the null check, so a null notification still appears in the log
        // before it is dropped without dispatch.
        Logger.info(TAG, "onProxyNotify, proxyNotify: " + proxyNotify);
        if (proxyNotify == null) {
            return;
        }
        TaskDispatcher.dispatch(() -> {
            for (V2NIMPassthroughListener listener : listeners) {
                listener.onProxyNotify(proxyNotify);
            }
        });
    }
}
