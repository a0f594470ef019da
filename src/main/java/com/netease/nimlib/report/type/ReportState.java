/*
 * Ending state of an event or transfer, with int codes 0 succeeded, 1 failed and 2 canceled.
 */
package com.netease.nimlib.report.type;

/**
 * 事件（或一次资源传输）的结束状态
 */
public enum ReportState {
    // 成功
    kSucceed(0),
    // 失败
    kFailed(1),
    // 取消
    kCanceled(2);

    private int value;

    ReportState(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
