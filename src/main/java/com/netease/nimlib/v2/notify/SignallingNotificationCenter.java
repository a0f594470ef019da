/*
 * A static fan-out point for signalling callbacks. Listeners register here, and each dispatch
 * method hands its event, event list or room list to TaskDispatcher.execute, which calls every
 * registered listener in turn. Nothing is registered or dispatched until SdkConfig reports that
 * the SDK is initialized. Null or empty payloads are logged but not delivered.
 */
package com.netease.nimlib.v2.notify;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SignallingNotificationCenter {

    /**
     * A copy-on-write list, so each dispatch loop iterates a snapshot. Listeners added or removed
     * during a callback don't affect the loop in progress and cause no
     * ConcurrentModificationException. Duplicates are allowed, so a listener added twice is called
     * twice.
     */
    private static CopyOnWriteArrayList<V2NIMSignallingListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 注册信令回调
     */
    public static boolean addListener(V2NIMSignallingListener listener) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }
        // Returns false before SDK initialization, so a registration made too early is dropped and
        // must be repeated later.
        return listeners.add(listener);
    }

    /**
     * 去除信令回调
     */
    public static boolean removeListener(V2NIMSignallingListener listener) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }
        // Removes only the first matching entry if the same listener was added more than once.
        return listeners.remove(listener);
    }

    public static void dispatchOnlineEvent(V2NIMSignallingEvent event) {
        if (!SdkConfig.isInitialized()) {
            return;
        }
        Logger.debug("V2NIMSignallingNotificationCenter", "onOnlineEvent, event: " + event);
        // The null check comes after the log line, so a dropped event still shows up in the debug
        // output.
        if (event == null) {
            return;
        }
        TaskDispatcher.execute(() -> {
            for (V2NIMSignallingListener listener : listeners) {
                listener.onOnlineEvent(event);
            }
        });
    }

    public static void dispatchOfflineEvents(List<V2NIMSignallingEvent> events) {
        if (!SdkConfig.isInitialized()) {
            return;
        }
        Logger.debug("V2NIMSignallingNotificationCenter", "onOfflineEvent, events: " + events);
        if (events == null || events.isEmpty()) {
            return;
        }
        TaskDispatcher.execute(() -> {
            for (V2NIMSignallingListener listener : listeners) {
                listener.onOfflineEvent(events);
            }
        });
    }

    public static void dispatchMultiClientEvent(V2NIMSignallingEvent event) {
        if (!SdkConfig.isInitialized()) {
            return;
        }
        Logger.debug("V2NIMSignallingNotificationCenter", "onMultiClientEvent, event: " + event);
        if (event == null) {
            return;
        }
        TaskDispatcher.execute(() -> {
            for (V2NIMSignallingListener listener : listeners) {
                listener.onMultiClientEvent(event);
            }
        });
    }

    public static void dispatchSyncRoomInfoList(List<V2NIMSignallingRoomInfo> channelRooms) {
        if (!SdkConfig.isInitialized()) {
            return;
        }
        Logger.debug("V2NIMSignallingNotificationCenter", "onSyncRoomInfoList, channelRooms: " + channelRooms);
        if (channelRooms == null || channelRooms.isEmpty()) {
            return;
        }
        TaskDispatcher.execute(() -> {
            for (V2NIMSignallingListener listener : listeners) {
                listener.onSyncRoomInfoList(channelRooms);
            }
        });
    }
}
