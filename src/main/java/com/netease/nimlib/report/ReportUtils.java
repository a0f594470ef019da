/*
 * Tracks one exception event per download key. recordDownloadStart opens a timed event in a shared
 * static map, recordDownloadFailure takes it out and reports it as a failed HTTP exception
 * carrying one extension that describes the failure, and recordDownloadEnd drops it without
 * reporting. Every access to the map is synchronized on the class.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.apm.ApmEventReporter;
import com.netease.nimlib.report.extension.ExceptionExtension;
import com.netease.nimlib.report.model.ExceptionEventModel;
import com.netease.nimlib.report.type.DownloadWay;
import com.netease.nimlib.report.type.HttpMethod;
import com.netease.nimlib.report.type.ReportType;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载的异常事件：每次下载尝试开始时记下，失败时以一个 HTTP 异常事件上报，结束（成功或取消）时丢弃
 */
public class ReportUtils {

    /**
     * Open events by download key; a second start with the same key replaces the first, and the
     * first one's timing is lost.
     */
    private static final Map<String, ExceptionEventModel> downloads = new HashMap<>();

    public static synchronized void recordDownloadStart(String key, DownloadWay way) {
        ExceptionEventModel event = EventTimes.start(new ExceptionEventModel());
        event.setAction(String.valueOf(ReportType.kHTTP.getValue()));
        event.put("channel", way == null ? null : way.getValue());
        downloads.put(key, event);
    }

    /**
     * @param key            下载的 key
     * @param method         请求方法
     * @param url            请求地址
     * @param code           HTTP 状态码，未取得为 0
     * @param requestHeaders 请求头（JSON）
     * @param context        失败时的上下文
     * @param description    失败原因
     */
    public static void recordDownloadFailure(String key, HttpMethod method, String url, int code, String requestHeaders,
                                             String context, String description) {
        ExceptionEventModel event;
        synchronized (ReportUtils.class) {
            // Only one caller can remove a started event, so it is reported at most once even if
            // failure and end race; the extension and report are built outside the lock.
            event = downloads.remove(key);
        }
        // A failure with no matching start is still reported, timed from this call.
        if (event == null) {
            event = EventTimes.start(new ExceptionEventModel());
            event.setAction(String.valueOf(ReportType.kHTTP.getValue()));
        }
        ExceptionExtension extension = new ExceptionExtension();
        extension.setOperationType(method.getValue());
        extension.setTarget(url);
        extension.setCode(code);
        // Example: context "timeout" with headers "{}" becomes "timeout requestHeaders = {}"; with
        // null headers the context is kept as it is.
        extension.setContext(requestHeaders == null ? context : context + " requestHeaders = " + requestHeaders);
        extension.setDescription(description);
        extension.attachCurrentNetworkInfo();
        event.addExtension(extension);
        event.setSucceed(false);
        ApmEventReporter.report("exceptions", EventTimes.stop(event));
    }

    public static synchronized void recordDownloadEnd(String key) {
        downloads.remove(key);
    }
}
