/*
 * Keeps one process-wide manager that holds a CdnHandler for each room client id and gathers CDN
 * traffic figures from all of them. Each handler is an anonymous subclass whose callbacks write
 * into the manager's shared per-URL statistics map and its request and polling counters. The
 * polling counter starts and stops one scheduled thread, which reports and clears the gathered
 * statistics at a fixed interval. Removing the last handler also stops that thread.
 */
package com.netease.nimlib.v2.chatroom.cdn;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.chatroom.ChatRoomObserverNotifier;
import com.netease.nimlib.chatroom.model.CdnStatistic;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.chatroom.model.CdnRequestData;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.config.ChatroomConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CDN处理管理器
 * 负责管理 CdnHandler 实例
 */
public class CdnHandlerManager {
    // CDN处理器实例集合
    private final ConcurrentHashMap<Integer, CdnHandler> handlersById;

    // 流量统计数据
    private final ConcurrentHashMap<String, CdnStatistic> statsByKey;

    // 计数器
    private final AtomicInteger pollingCount;
    /**
     * Holds requests counted since the last report; flushStatistics reads it and sets it back to
     * 0.
     */
    private final AtomicInteger requestCount;

    // 定时器，用于定时上报流量
    private ScheduledExecutorService executor;

    // 单例实例
    private static final CdnHandlerManager instance = new CdnHandlerManager();

    // 私有构造函数
    private CdnHandlerManager() {
        this.handlersById = new ConcurrentHashMap<>();
        this.statsByKey = new ConcurrentHashMap<>();
        this.pollingCount = new AtomicInteger(0);
        this.requestCount = new AtomicInteger(0);
    }

    // 获取单例实例
    public static CdnHandlerManager getInstance() {
        return instance;
    }

    // 创建或更新 CdnHandler
    public synchronized CdnHandler getOrCreateHandler(ChatroomCore chatroomCore, Property packetReader) {
        // Returns null and creates or updates nothing when either argument is null.
        if (chatroomCore == null || packetReader == null) {
            Logger.d("V2CdnHandlerManager", "cancel create or update");
            return null;
        }

        Logger.d("V2CdnHandlerManager", "to create or update, chatroomLoginInfo =" + chatroomCore.getLoginInfo());

        CdnHandler cdnHandler = handlersById.get(chatroomCore.getRoomClientId());

        // The config is parsed from the packet on every call, whether a handler already exists or
        // not.
        ChatroomConfig chatroomConfig = ChatroomConfig.fromPacket(packetReader);

        // An existing handler for this room keeps its identity and only receives the newly parsed
        // config.
        if (cdnHandler != null) {
            cdnHandler.updateConfig(chatroomConfig);
            return cdnHandler;
        }

        // These overrides send every handler's callbacks to the manager's shared map and counters,
        // so all rooms are merged into one report.
        cdnHandler = new CdnHandler(chatroomCore, chatroomConfig) {
            // Empty URLs are skipped. The first result for a URL creates its entry, and later
            // results add to it until the next flush clears the map.
            @Override
            synchronized void updateStatistic(String updatedUrl, boolean isSuccess, int downloadBytes) {
                if (TextUtils.isEmpty(updatedUrl)) {
                    return;
                }

                CdnStatistic statistic = statsByKey.get(updatedUrl);

                if (statistic == null) {
                    statistic = new CdnStatistic();
                    statsByKey.put(updatedUrl, statistic);
                }

                statistic.record(isSuccess, downloadBytes);
            }

            @Override
            synchronized void onRequest() {
                requestCount.incrementAndGet();
            }

            // Counts handlers that want polling. For example, two handlers starting gives 1 then
            // 2; the second startPolling returns early because the executor is running. One
            // handler stopping gives 1 and polling continues; the other stopping gives 0 and
            // polling stops. A count below 0 is logged and polling stopped, but the counter keeps
            // its negative value.
            @Override
            synchronized void onPollingChanged(boolean status) {
                int pollingAmount;

                if (status) {
                    pollingAmount = pollingCount.incrementAndGet();
                } else {
                    pollingAmount = pollingCount.decrementAndGet();
                }

                if (pollingAmount == 0) {
                    stopPolling();
                    pollingCount.set(0);
                } else if (pollingAmount > 0) {
                    startPolling();
                } else {
                    Logger.e("V2CdnHandlerManager", "polling amount less than 0, pollingAmount=" + pollingAmount);
                    stopPolling();
                }
            }
        };

        handlersById.put(chatroomCore.getRoomClientId(), cdnHandler);

        return cdnHandler;
    }

    // 获取 CdnHandler 实例
    public synchronized CdnHandler getHandler(int clientId) {
        // 0 is treated as no id, so it returns null without a lookup.
        if (clientId == 0) {
            return null;
        }

        return handlersById.get(clientId);
    }

    // 移除 CdnHandler 实例
    public synchronized void removeHandler(int clientId) {
        if (clientId == 0) {
            return;
        }

        // The handler is stopped after it has been taken out of the map.
        CdnHandler handler = handlersById.remove(clientId);

        if (handler != null) {
            handler.stop();
        }

        // Stops the report thread when no handlers remain, whatever the polling counter says.
        if (handlersById.isEmpty()) {
            stopPolling();
        }
    }

    // 启动定时器
    public void startPolling() {
        // Returns early if an executor is already running; an executor that was shut down is
        // replaced with a new one.
        if (executor != null && !executor.isShutdown()) {
            return;
        }

        // The interval from SDK options, in milliseconds, is both the first delay and the period.
        long interval = SdkConfig.getOptions().cdnRequestDataInterval;

        // A pool with one named thread, so reports run one after another.
        this.executor = Executors.newScheduledThreadPool(1, runnable -> {
            Thread thread = new Thread(runnable);
            thread.setName("V2CdnHandlerManager_ScheduledThreadPool");
            return thread;
        });

        this.executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                flushStatistics();
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
    }

    // 停止定时器
    public void stopPolling() {
        if (executor == null || executor.isShutdown()) {
            return;
        }

        try {
            // Once shut down, the executor runs no further periodic reports, and any error from
            // shutdown is ignored.
            executor.shutdown();
        } catch (Throwable throwable) {
            //ignore
        }
    }

    // 定时上报流量数据
    private void flushStatistics() {
        CdnRequestData trafficData;

        // The report is built and the map cleared inside the same block; getAndSet(0) returns the
        // requests counted since the last report and resets the count.
        synchronized (statsByKey) {
            trafficData = new CdnRequestData(statsByKey, requestCount.getAndSet(0));
            statsByKey.clear();
        }

        // Observers are notified after the lock on the map has been released.
        ChatRoomObserverNotifier.notifyCdnRequestData(trafficData);
    }
}
