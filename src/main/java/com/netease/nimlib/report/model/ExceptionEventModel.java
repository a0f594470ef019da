/*
 * Exception event model whose event key is "exceptions"; its extensions are ExceptionExtension
 * items, one per failure, rebuilt from parcels through ExceptionExtension.CREATOR.
 */
package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.report.extension.ExceptionExtension;

/**
 * 异常事件：action 为上报分类（{@link com.netease.nimlib.report.type.ReportType}）的值，
 * 每次失败记为一个 {@link ExceptionExtension}
 */
public class ExceptionEventModel extends EventModel<ExceptionExtension> {

    @Override
    public String getEventKey() {
        return "exceptions";
    }

    @Override
    public Parcelable.Creator<ExceptionExtension> getCreator() {
        return ExceptionExtension.CREATOR;
    }
}
