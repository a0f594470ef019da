/*
 * Host event model whose event key is "host"; its extensions are plain EventExtension items,
 * rebuilt through EventExtension.CREATOR.
 */
package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.report.extension.EventExtension;

/**
 * 主机连通（TELNET）探测的事件
 */
public class HostEventModel extends EventModel<EventExtension> {

    @Override
    public String getEventKey() {
        return "host";
    }

    @Override
    public Parcelable.Creator<EventExtension> getCreator() {
        return EventExtension.CREATOR;
    }
}
