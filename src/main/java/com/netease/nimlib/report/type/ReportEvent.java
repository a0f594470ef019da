/*
 * Reportable event kinds, each mapped to an int code; LINK is 0.
 */
package com.netease.nimlib.report.type;

/**
 * 上报事件
 */
public enum ReportEvent {
    // 建立链接
    LINK(0);

    private int value;

    ReportEvent(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
