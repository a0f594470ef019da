/*
 * Times the data sync after login: reset puts a fresh timed event in a shared static slot, and
 * reportSyncResult takes that event, sets code and outcome, and reports it under "sync".
 */
package com.netease.nimlib.report;

import com.netease.nimlib.apm.ApmEventReporter;
import com.netease.nimlib.report.model.ActionEventModel;

/**
 * 登录后数据同步的事件：reset 开始一次同步，每个同步结果结束并上报
 */
public class SyncReporter {

    private static ActionEventModel syncEvent;

    public static synchronized void reset() {
        syncEvent = create();
    }

    /**
     * 没有 reset 的结果从结果时刻算起
     */
    public static void reportSyncResult(boolean success, int code) {
        ActionEventModel event;
        // Taking and clearing the slot under one lock reports each reset event once; a second
        // result with no new reset gets a fresh event.
        synchronized (SyncReporter.class) {
            event = syncEvent;
            syncEvent = null;
        }
        if (event == null) {
            event = create();
        }
        event.setCode(code);
        event.setSucceed(success);
        ApmEventReporter.report("sync", EventTimes.stop(event));
    }

    private static ActionEventModel create() {
        ActionEventModel event = EventTimes.start(new ActionEventModel());
        event.setAction("sync");
        return event;
    }
}
