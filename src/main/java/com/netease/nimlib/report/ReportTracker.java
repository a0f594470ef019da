/*
 * Reports a "connect" event with action "link_change" whenever a non-empty link address differs
 * from the last one tracked, keeping that last address in a single shared instance.
 */
package com.netease.nimlib.report;

import android.text.TextUtils;

import com.netease.nimlib.apm.ApmEventReporter;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.report.model.ConnectEventModel;

/**
 * 记录登录所用链路的变化：链路地址与上次记录的不同时上报一次
 */
public class ReportTracker {

    /**
     * The last address that produced a report; it starts null, so the first non-empty address is
     * always reported.
     */
    private String lastAddress;

    private static class InstanceHolder {
        private static final ReportTracker instance = new ReportTracker();
    }

    public static ReportTracker getInstance() {
        return InstanceHolder.instance;
    }

    public void trackLink(String address, WebLinkAddress.LinkType linkType) {
        // The check and the update share one lock, so two threads passing the same new address
        // report it once; the event itself is built outside the lock.
        synchronized (this) {
            if (TextUtils.isEmpty(address) || TextUtils.equals(address, lastAddress)) {
                return;
            }
            lastAddress = address;
        }
        ConnectEventModel event = EventTimes.start(new ConnectEventModel());
        event.setAction("link_change");
        event.put("target", address);
        event.put("link_type", String.valueOf(linkType));
        event.setSucceed(true);
        event.attachCurrentNetworkInfo();
        ApmEventReporter.report("connect", EventTimes.stop(event));
    }
}
