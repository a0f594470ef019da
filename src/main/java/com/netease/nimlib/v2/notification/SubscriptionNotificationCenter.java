/*
 * Forwards changed user statuses to every registered V2NIMSubscribeListener through a single task
 * given to TaskDispatcher.dispatch. The listener set is a static copy-on-write set shared by all
 * callers.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * [V2]订阅事件通知中心
 */
public class SubscriptionNotificationCenter {

    private static final String TAG = "V2NIMSubscriptionNotificationCenter";

    private final static CopyOnWriteArraySet<V2NIMSubscribeListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * 添加监听
     *
     * @param listener 监听
     * @return 是否添加成功
     */
    public static boolean addListener(V2NIMSubscribeListener listener) {
        // Returns false when the listener is already registered.
        return listeners.add(listener);
    }

    /**
     * 移除监听
     *
     * @param listener 监听
     * @return 是否移除成功
     */
    public static boolean removeListener(V2NIMSubscribeListener listener) {
        return listeners.remove(listener);
    }

    /**
     * 用户状态变更
     * <p>
     * 订阅用户发生变更时触发
     */
    public static void notifyUserStatusChanged(List<V2NIMUserStatus> userStatusList) {
        // The whole list is logged before validation, so null and empty inputs are recorded too.
        Logger.info(TAG, "onUserStatusChanged, userStatusList: " + userStatusList);
        // Null or empty lists stop here, and no task is dispatched.
        if (userStatusList == null || userStatusList.isEmpty()) {
            return;
        }
        TaskDispatcher.dispatch(() -> {
            for (V2NIMSubscribeListener listener : listeners) {
                // Every listener receives the caller's list reference, not a copy.
                listener.onUserStatusChanged(userStatusList);
            }
        });
    }

}
