/*
 * Action event model whose event key is "action"; its extensions are plain EventExtension items,
 * rebuilt from parcels through that class's CREATOR.
 */
package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.report.extension.EventExtension;

/**
 * 一次操作（接口调用、资源传输、数据同步、收消息）的事件
 */
public class ActionEventModel extends EventModel<EventExtension> {

    @Override
    public String getEventKey() {
        return "action";
    }

    @Override
    public Parcelable.Creator<EventExtension> getCreator() {
        return EventExtension.CREATOR;
    }
}
