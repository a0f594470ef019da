/*
 * Wraps each login event in a ScheduledProbeTask, stamping its time and network type at this call,
 * and hands it to a controller that runs probes one at a time.
 */
package com.netease.nimlib.push.websocket;

import com.netease.nimlib.report.model.LoginEventModel;

public class WebSocketProbeScheduler {

    private final WebSocketTaskController taskController = new WebSocketTaskController();

    public void schedule(LoginEventModel loginEventModel) {
        final ScheduledProbeTask scheduledTime = new ScheduledProbeTask(loginEventModel);
        this.taskController.scheduleTask(scheduledTime);
    }

    public void shutdown() {
        this.taskController.shutdown();
    }
}
