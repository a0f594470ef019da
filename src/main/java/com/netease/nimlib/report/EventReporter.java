/*
 * Forwards V2 download start, failure and end events to ReportUtils, using the same key, without
 * adding any logic of its own.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.report.type.DownloadWay;
import com.netease.nimlib.report.type.HttpMethod;

/**
 * V2 下载的异常事件，与 {@link ReportUtils} 同一记录
 */
public class EventReporter {

    /**
     * Start, failure and end are tied together only by the key, so the caller must pass the same
     * key to each one.
     */
    public static void beginEvent(String key, DownloadWay channel) {
        ReportUtils.recordDownloadStart(key, channel);
    }

    public static void reportFailure(String key, HttpMethod method, String url, int code, String requestHeaders,
                                     String context, String description) {
        ReportUtils.recordDownloadFailure(key, method, url, code, requestHeaders, context, description);
    }

    public static void endEvent(String key) {
        ReportUtils.recordDownloadEnd(key);
    }
}
