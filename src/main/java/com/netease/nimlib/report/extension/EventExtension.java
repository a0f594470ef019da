/*
 * Event extension holding only the common base-class context, for event models with no specific
 * extension type.
 */
package com.netease.nimlib.report.extension;

import android.os.Parcel;

import com.netease.nimlib.apm.model.BaseEventExtension;

/**
 * 只带公共上下文（网络、前后台……）的事件扩展，用于没有专属扩展类型的事件
 */
public class EventExtension extends BaseEventExtension {

    public static final Creator<EventExtension> CREATOR = new Creator<EventExtension>() {
        @Override
        public EventExtension createFromParcel(Parcel in) {
            // A fresh instance is filled by readFromParcel, so only the fields the base class
            // writes come back.
            EventExtension extension = new EventExtension();
            extension.readFromParcel(in);
            return extension;
        }

        @Override
        public EventExtension[] newArray(int size) {
            return new EventExtension[size];
        }
    };
}
