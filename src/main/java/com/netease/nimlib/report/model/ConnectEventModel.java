/*
 * Connect event model whose event key is "connect"; its extensions are plain EventExtension items,
 * rebuilt through EventExtension.CREATOR.
 */
package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.report.extension.EventExtension;

/**
 * 一次建链的事件
 */
public class ConnectEventModel extends EventModel<EventExtension> {

    @Override
    public String getEventKey() {
        return "connect";
    }

    @Override
    public Parcelable.Creator<EventExtension> getCreator() {
        return EventExtension.CREATOR;
    }
}
