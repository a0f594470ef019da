/*
 * Buffers APM events per event name in memory and, once started, writes due batches to the SDK log
 * from a single daemon thread. add appends to a per-name list capped by that name's policy. A
 * one-second fixed-delay task calls reportDue, which logs and empties each non-empty list whose
 * interval has passed since its last report. add, reportDue and getPending all lock the instance,
 * so they never interleave over the three maps, and names without a stored policy get a default
 * one created on first use.
 */
package com.netease.nimlib.apm;

import com.netease.nimlib.apm.event.policy.EventPolicy;
import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 事件上报器：按事件名缓存事件，按各事件的上报策略（{@link EventPolicy}）上报。
 * 上报即把事件（toMap 的 JSON）写入 SDK 日志。
 * <p>
 * 策略中 count 为一个事件名最多缓存的事件数，满了之后的事件被丢弃；intervalMs 为上报间隔。
 * {@link #startReport()} 之前的事件只缓存，不上报。
 * </p>
 */
public class ApmReporter {

    private static final String TAG = "ApmReporter";

    /**
     * 检查各事件是否到了上报时间的周期，即策略允许的最小间隔
     */
    private static final long TICK_MS = 1000;

    /**
     * Keyed by event name and filled lazily by policyOf.
     */
    private final Map<String, EventPolicy> policies = new HashMap<>();
    /**
     * A list stays mapped after it is emptied, which is why reportDue checks isEmpty before the
     * interval.
     */
    private final Map<String, List<BaseEventModel<?>>> pending = new HashMap<>();
    /**
     * Times are in System.currentTimeMillis units; a name with no entry has never been reported,
     * so its first batch goes out on the next tick.
     */
    private final Map<String, Long> lastReportTimes = new HashMap<>();
    /**
     * Non-null once startReport has run, which also makes it the started flag.
     */
    private ScheduledExecutorService executor;

    /**
     * The holder defers building the singleton until getInstance first runs, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ApmReporter instance = new ApmReporter();
    }

    public static ApmReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 开始定时上报；重复调用无效果
     */
    public synchronized void startReport() {
        if (executor != null) {
            return;
        }
        // A daemon thread, so the reporter does not keep the process alive.
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        });
        // Fixed delay: the first check runs one second after start and each later one a second
        // after the previous ends, so a slow log write delays runs instead of stacking them.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                reportDue(System.currentTimeMillis());
            }
        }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        Logger.info(TAG, "start report");
    }

    /**
     * 缓存一个事件
     *
     * @return 缓存已满、事件被丢弃时返回 false
     */
    synchronized boolean add(String eventName, BaseEventModel<?> event) {
        List<BaseEventModel<?>> events = pending.get(eventName);
        if (events == null) {
            events = new ArrayList<>();
            pending.put(eventName, events);
        }
        // Example with the default count of 100: the 101st add before a report is dropped and
        // returns false.
        if (events.size() >= policyOf(eventName).getCount()) {
            Logger.warn(TAG, "drop event " + eventName + ", " + events.size() + " events pending");
            return false;
        }
        events.add(event);
        return true;
    }

    /**
     * 上报已到上报间隔的事件
     */
    synchronized void reportDue(long now) {
        for (Map.Entry<String, List<BaseEventModel<?>>> entry : pending.entrySet()) {
            String eventName = entry.getKey();
            Long last = lastReportTimes.get(eventName);
            // Example with the default 30000 ms interval: reported at 1000, a check at 20000 gives
            // 19000 < 30000 and skips, while a check at 31000 reports again.
            if (entry.getValue().isEmpty() || (last != null && now - last < policyOf(eventName).getIntervalMs())) {
                continue;
            }
            // The time is recorded before logging, so a batch whose entries fail to convert still
            // counts as reported.
            lastReportTimes.put(eventName, now);
            for (BaseEventModel<?> event : entry.getValue()) {
                // Each event is guarded on its own, so a failing toMap or JSON conversion loses
                // only that event and does not escape into the scheduled task, where an exception
                // would stop further runs.
                try {
                    Logger.info(TAG, "report " + eventName + " " + new JSONObject(event.toMap()));
                } catch (Throwable e) {
                    Logger.e(TAG, "report " + eventName + " failed", e);
                }
            }
            entry.getValue().clear();
        }
    }

    /**
     * 待上报的事件（副本）
     */
    synchronized List<BaseEventModel<?>> getPending(String eventName) {
        // A new list is returned, so callers can read it outside the lock without seeing later
        // adds or clears.
        List<BaseEventModel<?>> events = pending.get(eventName);
        return events == null ? new ArrayList<BaseEventModel<?>>() : new ArrayList<>(events);
    }

    /**
     * 没有下发策略的事件用默认策略：最多缓存 100 条，每 30 秒上报一次
     */
    private EventPolicy policyOf(String eventName) {
        // The default policy is stored, so later calls for the same name return the same object.
        EventPolicy policy = policies.get(eventName);
        if (policy == null) {
            policy = new EventPolicy();
            policy.setEventName(eventName);
            policy.setCount(100);
            policy.setDurationMs(60 * 1000);
            policy.setIntervalMs(30 * 1000);
            policies.put(eventName, policy);
        }
        return policy;
    }
}
