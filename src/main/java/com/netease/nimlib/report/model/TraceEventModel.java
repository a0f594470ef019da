/*
 * Report event for a trace-route probe; same shape as the ping event but keyed "trace", with its
 * extension built by EventExtension.CREATOR.
 */
package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.report.extension.EventExtension;

/**
 * 路由跟踪（TRACE ROUTE）探测的事件
 */
public class TraceEventModel extends EventModel<EventExtension> {

    @Override
    public String getEventKey() {
        return "trace";
    }

    @Override
    public Parcelable.Creator<EventExtension> getCreator() {
        return EventExtension.CREATOR;
    }
}
