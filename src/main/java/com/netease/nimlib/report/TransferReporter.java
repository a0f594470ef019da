/*
 * Times resource downloads keyed by resource. recordStart opens a "download" action event with
 * account, type, resource and way; recordOffset and recordProgress add the resume offset and the
 * transferred and total counts to the open event; recordResult removes it, sets the state and
 * network info, and reports it under "transfer". Every call locks the single instance.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.apm.ApmEventReporter;
import com.netease.nimlib.report.model.ActionEventModel;
import com.netease.nimlib.report.type.ResourceTransferType;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源下载事件：按资源（文件名或 URL）记下开始、续传位置、进度，以结果结束并上报
 */
public class TransferReporter {

    private final Map<String, ActionEventModel> downloads = new HashMap<>();

    private static class InstanceHolder {
        private static final TransferReporter instance = new TransferReporter();
    }

    public static TransferReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @param account  下载所属的账号
     * @param resource 资源
     * @param way      下载方式，{@link com.netease.nimlib.report.type.DownloadWay} 的值
     */
    public synchronized void recordStart(String account, String resource, int way) {
        ActionEventModel event = EventTimes.start(new ActionEventModel());
        event.setAction("download");
        event.setUserId(account);
        event.put("type", ResourceTransferType.kResourceDownload.getValue());
        event.put("resource", resource);
        event.put("way", way);
        // Starting the same resource again replaces the open event and restarts its timing.
        downloads.put(resource, event);
    }

    public synchronized void recordOffset(String resource, long offset) {
        ActionEventModel event = downloads.get(resource);
        // An offset for a resource with no open event is ignored, not kept for later.
        if (event != null) {
            event.put("offset", offset);
        }
    }

    public synchronized void recordProgress(String resource, long transferred, long total) {
        ActionEventModel event = downloads.get(resource);
        if (event != null) {
            // Each call overwrites the previous figures, so only the last progress is reported.
            event.put("transferred", transferred);
            event.put("total", total);
        }
    }

    /**
     * @param state {@link com.netease.nimlib.report.type.ReportState} 的值；没有开始记录的资源不上报
     */
    public void recordResult(String resource, int state) {
        ActionEventModel event;
        synchronized (this) {
            // Removing under the lock reports a resource's result at most once; the report is sent
            // outside the lock.
            event = downloads.remove(resource);
        }
        if (event == null) {
            return;
        }
        event.setState(state);
        event.attachCurrentNetworkInfo();
        ApmEventReporter.report("transfer", EventTimes.stop(event));
    }
}
