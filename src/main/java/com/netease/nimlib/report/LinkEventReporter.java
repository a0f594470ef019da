/*
 * Tracks connection attempts per address. onStep stores an open event keyed by the address text,
 * and onEvent removes that event or creates a fresh one, fills in the stage outcome and network
 * info, then reports it under "connect".
 */
package com.netease.nimlib.report;

import com.netease.nimlib.apm.ApmEventReporter;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.report.model.ConnectEventModel;
import com.netease.nimlib.report.type.ConnectStage;
import com.netease.nimlib.report.type.ReportEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 建链事件：onStep 开始一个地址上的建链，onEvent 以该阶段的结果结束并上报
 */
public class LinkEventReporter {

    /**
     * Keyed by String.valueOf(address), so a null address uses the key "null". Access is guarded
     * by the class lock.
     */
    private static final Map<String, ConnectEventModel> steps = new HashMap<>();

    /**
     * A second onStep for the same address replaces the earlier event, and that earlier event is
     * never reported.
     */
    public static synchronized void onStep(WebLinkAddress address, ReportEvent step) {
        ConnectEventModel event = EventTimes.start(new ConnectEventModel());
        event.setAction(step.name().toLowerCase());
        event.put("target", String.valueOf(address));
        steps.put(String.valueOf(address), event);
    }

    /**
     * 没有对应 onStep 的结果也上报，开始时刻即结束时刻
     */
    public static void onEvent(WebLinkAddress address, ConnectStage stage, int code, String message, boolean success) {
        // The lookup is locked, but filling and reporting happen outside the lock to keep it
        // short.
        ConnectEventModel event;
        synchronized (LinkEventReporter.class) {
            event = steps.remove(String.valueOf(address));
        }
        // When there was no matching step, the event is started now with the LINK action, so its
        // duration is close to zero.
        if (event == null) {
            event = EventTimes.start(new ConnectEventModel());
            event.setAction(ReportEvent.LINK.name().toLowerCase());
            event.put("target", String.valueOf(address));
        }
        event.put("stage", stage.getValue());
        event.setCode(code);
        event.setDescription(message);
        event.setSucceed(success);
        event.attachCurrentNetworkInfo();
        // The stop time is stamped just before reporting, on the clock chosen when the event
        // began.
        ApmEventReporter.report("connect", EventTimes.stop(event));
    }
}
