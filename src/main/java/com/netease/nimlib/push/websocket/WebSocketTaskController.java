/*
 * Runs probe tasks on one background thread, one after another, and drops tasks that have gone
 * stale or whose network type changed since they were created.
 */
package com.netease.nimlib.push.websocket;

import android.os.SystemClock;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NetworkUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebSocketTaskController {
    /**
     * A single thread, and each probe blocks it until a result or timeout, so queued tasks wait
     * and may exceed the valid interval by the time they run.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public WebSocketTaskController() {
    }

    public void scheduleTask(ScheduledProbeTask task) {
        executor.submit(() -> {
            try {
                final long now = SystemClock.elapsedRealtime();
                final long validIntervalMs = ABTestConfig.getWebSocketProbeValidInterval();
                // Example: with a valid interval of 10000 ms, a task stamped at 5000 and started
                // at 16000 is skipped because 11000 > 10000, while one started at 15000 runs.
                if (now - task.getScheduledTime() > validIntervalMs) {
                    Logger.e("WebSocketTaskController", String.format("Skipping %s due to excessive delay: %s - %s > %s", task, now, task.getScheduledTime(), validIntervalMs));
                    return;
                }
                final int networkType = NetworkUtils.getNetworkType(SdkConfig.getContext());
                if (networkType != task.getNetworkType()) { // 网络类型改变
                    Logger.e("WebSocketTaskController", String.format("Skipping %s due to network type changed: %s -> %s", task, task.getNetworkType(), networkType));
                    return;
                }
                task.execute();
            } catch (Throwable e) {
                Logger.e("WebSocketTaskController", "Exception in scheduleTask", e);
            }
        });
    }

    public void shutdown() {
        try {
            // Already queued tasks still run; a submit after this is rejected by the executor, so
            // a later scheduleTask throws.
            executor.shutdown();
        } catch (Throwable e) {
            Logger.e("WebSocketTaskController", "Exception in shutdown", e);
        }
    }
}
