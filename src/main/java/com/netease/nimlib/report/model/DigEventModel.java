/*
 * Dig event model whose event key is "dig"; its extensions are plain EventExtension items, rebuilt
 * through EventExtension.CREATOR.
 */
package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.report.extension.EventExtension;

/**
 * DIG（域名解析）探测的事件
 */
public class DigEventModel extends EventModel<EventExtension> {

    @Override
    public String getEventKey() {
        return "dig";
    }

    @Override
    public Parcelable.Creator<EventExtension> getCreator() {
        return EventExtension.CREATOR;
    }
}
