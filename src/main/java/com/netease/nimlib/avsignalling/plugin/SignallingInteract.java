/*
 * Keeps the latest batch of offline signalling events and synced channels as static snapshots.
 * getInitialEvent hands them out by observer event name.
 */
package com.netease.nimlib.avsignalling.plugin;

import com.netease.nimlib.plugin.interact.ISignallingInteract;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;

import java.util.ArrayList;

/**
 * 信令模块与观察者注册的交互：登录后收到的离线通知与同步到的频道在到达时可能还没有观察者，
 * 这里留下最近一批，之后注册的观察者立即收到它们作为初始事件（见 transaction.ObserverDispatcher）。
 */
public class SignallingInteract implements ISignallingInteract {

    private static final String OFFLINE_EVENT = "SignallingServiceObserver/observeOfflineNotification";

    private static final String SYNC_CHANNELS_EVENT = "SignallingServiceObserver/observeSyncChannelListNotification";

    /**
     * Volatile, so a snapshot stored on one thread is seen by getInitialEvent on another; each
     * store replaces the previous batch instead of appending.
     */
    private static volatile ArrayList<ChannelCommonEvent> offlineEvents;

    private static volatile ArrayList<SyncChannelListEvent> syncChannels;

    public static void onOfflineEvents(ArrayList<ChannelCommonEvent> events) {
        // A new list is stored, so later adds or removes on the caller's list do not reach the
        // snapshot.
        offlineEvents = new ArrayList<>(events);
    }

    public static void onSyncChannels(ArrayList<SyncChannelListEvent> events) {
        syncChannels = new ArrayList<>(events);
    }

    /**
     * 登出时清掉，下一个账号不会收到上一个账号的事件
     */
    public static void clear() {
        offlineEvents = null;
        syncChannels = null;
    }

    @Override
    public Object getInitialEvent(String event) {
        // Other names return null, as do either of the two before a batch arrives or after clear.
        if (OFFLINE_EVENT.equals(event)) {
            return offlineEvents;
        }
        if (SYNC_CHANNELS_EVENT.equals(event)) {
            return syncChannels;
        }
        return null;
    }
}
