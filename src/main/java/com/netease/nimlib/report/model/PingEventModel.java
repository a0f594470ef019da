/*
 * Report event for a ping probe, keyed "ping", with its extension created through
 * EventExtension.CREATOR.
 */
package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.report.extension.EventExtension;

/**
 * PING 探测的事件
 */
public class PingEventModel extends EventModel<EventExtension> {

    @Override
    public String getEventKey() {
        return "ping";
    }

    @Override
    public Parcelable.Creator<EventExtension> getCreator() {
        return EventExtension.CREATOR;
    }
}
