/*
 * Keeps one repeating delay task per signalling channel on a single Handler. startDelay records
 * the room and schedules that channel's task either at once or after 120000 ms (two minutes). Each
 * run of the task sends a request and calls delayAgain, which queues it again two minutes later,
 * until removeDelay or reset cancels it. Every public method is synchronized on the one instance,
 * which guards both maps.
 */
package com.netease.nimlib.v2.delay;

import android.os.Handler;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.thread.handler.HandlerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DelayRoomManager {

    public static class InstanceHolder {
        public static final DelayRoomManager INSTANCE = new DelayRoomManager();
    }

    private Map<String, V2NIMSignallingRoomInfo> roomInfos = new HashMap<>();
    /**
     * One reusable Runnable per channel ID, so removeCallbacks can find and cancel that channel's
     * pending post.
     */
    private Map<String, DelayRoomTask> delayTasks = new HashMap<>();
    private Handler handler;

    private DelayRoomManager() {
        handler = HandlerFactory.createHandler(SdkConfig.getContext());
    }

    public static DelayRoomManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void startDelay(V2NIMSignallingRoomInfo roomInfo, boolean delayNow) {
        Logger.debug("V2RoomManager", "startDelay, delayNow = " + delayNow);
        V2NIMSignallingChannelInfo channelInfo = roomInfo.getChannelInfo();
        if (channelInfo == null) {
            Logger.warn("V2RoomManager", "startDelay, channelInfo is null");
            return;
        }
        String channelId = channelInfo.getChannelId();
        roomInfos.put(channelId, roomInfo);

        // An existing task is unscheduled before it is posted again, so a repeated startDelay
        // leaves one pending run with a restarted timer, not two.
        DelayRoomTask task = delayTasks.get(channelId);
        if (task != null) {
            handler.removeCallbacks(task);
        } else {
            task = new DelayRoomTask(channelId);
            delayTasks.put(channelId, task);
        }
        handler.postDelayed(task, delayNow ? 0L : 120000L);
    }

    public synchronized void removeDelay(String channelId) {
        Logger.debug("V2RoomManager", "removeDelay, channelId = " + channelId);
        roomInfos.remove(channelId);
        DelayRoomTask task = delayTasks.remove(channelId);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    public synchronized void delayAgain(String channelId) {
        Logger.debug("V2RoomManager", "delayAgain, channelId = " + channelId);
        DelayRoomTask task = delayTasks.get(channelId);
        // Channels already removed by removeDelay or reset are skipped, and this is how the loop
        // in DelayRoomTask stops.
        if (task == null) {
            return;
        }
        handler.postDelayed(task, 120000L);
    }

    public synchronized void reset() {
        Logger.debug("V2RoomManager", "reset");
        roomInfos.clear();
        // Tasks are unscheduled before the map is cleared, because clearing first would lose the
        // references that removeCallbacks needs.
        Collection<DelayRoomTask> tasks = delayTasks.values();
        for (DelayRoomTask task : tasks) {
            handler.removeCallbacks(task);
        }
        delayTasks.clear();
    }
}
