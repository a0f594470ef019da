/*
 * Times FCS uploads keyed by upload key. Unlike downloads there is no explicit start: the first
 * resume or progress callback creates the event through obtain, and later callbacks add plugin,
 * total, offset and transferred to it. reportResult removes the event, or creates one if none
 * exists, sets the url, the error type as code and success, and reports it under "transfer".
 */
package com.netease.nimlib.report;

import com.netease.nimlib.apm.ApmEventReporter;
import com.netease.nimlib.report.model.ActionEventModel;
import com.netease.nimlib.report.type.FcsUploadErrorType;
import com.netease.nimlib.report.type.ResourceTransferType;

import java.util.HashMap;
import java.util.Map;

/**
 * FCS 上传事件：按上传 key 从第一次回调开始记录续传与进度，以结果结束并上报
 */
public class UploadReportManager {

    /**
     * Open upload events by key; only synchronized methods or blocks of this instance touch the
     * map.
     */
    private final Map<String, ActionEventModel> uploads = new HashMap<>();

    private static class InstanceHolder {
        private static final UploadReportManager instance = new UploadReportManager();
    }

    public static UploadReportManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @param errorType {@link FcsUploadErrorType} 的值
     */
    public void reportResult(String key, int errorType, String url) {
        ActionEventModel event;
        synchronized (this) {
            event = uploads.remove(key);
        }
        // A result with no earlier callback is still reported, timed from this call.
        if (event == null) {
            event = create(key);
        }
        event.put("url", url);
        event.setCode(errorType);
        // Success only when the error type equals the succeed value; the raw value is kept as the
        // code.
        event.setSucceed(errorType == FcsUploadErrorType.kSucceed.getValue());
        event.attachCurrentNetworkInfo();
        ApmEventReporter.report("transfer", EventTimes.stop(event));
    }

    /**
     * @param pluginType {@link com.netease.nimlib.report.type.FcsUploadPluginType} 的值
     */
    public synchronized void reportResume(String key, int pluginType, long total, long transferred) {
        ActionEventModel event = obtain(key);
        event.put("plugin", pluginType);
        event.put("total", total);
        // The transferred count at resume time is stored as the offset, while later progress goes
        // to "transferred".
        event.put("offset", transferred);
    }

    public synchronized void reportProgress(String key, long transferred) {
        obtain(key).put("transferred", transferred);
    }

    /**
     * The caller must hold the instance lock; both callers are synchronized methods.
     */
    private ActionEventModel obtain(String key) {
        ActionEventModel event = uploads.get(key);
        if (event == null) {
            event = create(key);
            uploads.put(key, event);
        }
        return event;
    }

    private static ActionEventModel create(String key) {
        ActionEventModel event = EventTimes.start(new ActionEventModel());
        event.setAction("upload");
        event.put("type", ResourceTransferType.kResourcesUpload.getValue());
        event.put("resource", key);
        return event;
    }
}
